package com.jalberix.wialon.data

import android.content.Context
import com.jalberix.wialon.data.repository.ServerSession
import com.jalberix.wialon.data.repository.application.AppSettingsLocal
import com.jalberix.wialon.data.repository.application.AppSettingsRepositoryImpl
import com.jalberix.wialon.data.repository.geofences.GeoFencesRepositoryImpl
import com.jalberix.wialon.data.repository.location.LocationRepositoryImpl
import com.jalberix.wialon.data.repository.notifications.NotificationsRepositoryImpl
import com.jalberix.wialon.data.repository.reports.ReportsRepositoryImpl
import com.jalberix.wialon.data.repository.session.SessionLocal
import com.jalberix.wialon.data.repository.session.SessionRepositoryImpl
import com.jalberix.wialon.data.repository.units.UnitsRepositoryImpl
import com.jalberix.wialon.domain.event.EventObservable
import com.jalberix.wialon.domain.repository.AppSettingsRepository
import com.jalberix.wialon.domain.repository.GeoFencesRepository
import com.jalberix.wialon.domain.repository.LocationRepository
import com.jalberix.wialon.domain.repository.NotificationsRepository
import com.jalberix.wialon.domain.repository.ReportsRepository
import com.jalberix.wialon.domain.repository.SessionRepository
import com.jalberix.wialon.domain.repository.UnitsRepository

/** Creates the local stores and the repositories once. */
class DataModule(context: Context, observable: EventObservable) {
    private val app = context.applicationContext ?: context
    val sessionLocal = SessionLocal(app)
    val appSettingsLocal = AppSettingsLocal(app)
    private val server = ServerSession(sessionLocal, observable)
    val sessionRepository: SessionRepository = SessionRepositoryImpl(sessionLocal, appSettingsLocal, server, observable)
    val appSettingsRepository: AppSettingsRepository = AppSettingsRepositoryImpl(appSettingsLocal)
    val unitsRepository: UnitsRepository = UnitsRepositoryImpl(server)
    val geoFencesRepository: GeoFencesRepository = GeoFencesRepositoryImpl(server)
    val notificationsRepository: NotificationsRepository = NotificationsRepositoryImpl(server)
    val reportsRepository: ReportsRepository = ReportsRepositoryImpl(server)
    val locationRepository: LocationRepository = LocationRepositoryImpl(app, observable)
}
