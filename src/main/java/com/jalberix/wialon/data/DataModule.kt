/*
 * Builds the app's data layer once per instance: two preference-backed stores, one ServerSession
 * shared by every server-backed repository, and a location repository, all posting to the given
 * event observable. Property initializers run top to bottom, so the stores must stay above the
 * server and the repositories that take them. It also watches the default network and posts
 * CONNECTIVITY_RESTORED when the network comes back after a loss.
 */
package com.jalberix.wialon.data

import android.content.*
import android.net.*
import android.os.*
import com.jalberix.wialon.data.repository.*
import com.jalberix.wialon.data.repository.application.*
import com.jalberix.wialon.data.repository.geofences.*
import com.jalberix.wialon.data.repository.location.*
import com.jalberix.wialon.data.repository.notifications.*
import com.jalberix.wialon.data.repository.reports.*
import com.jalberix.wialon.data.repository.session.*
import com.jalberix.wialon.data.repository.units.*
import com.jalberix.wialon.domain.event.*
import com.jalberix.wialon.domain.repository.*

/** Creates the local stores and the repositories once. */
class DataModule(context: Context, observable: EventObservable) {
    // applicationContext can be null for some contexts; in that case the given context itself is
    // kept.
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

    init {
        // A network back after a loss: CONNECTIVITY_RESTORED, on the main thread.
        app.getSystemService(ConnectivityManager::class.java)!!.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            // onLost sets it and onAvailable clears it, so only a return after a loss is reported.
            // The onAvailable that arrives for the already-connected network at registration posts
            // nothing.
            private var lost = false

            override fun onLost(network: Network) {
                lost = true
            }

            override fun onAvailable(network: Network) {
                // Network callbacks arrive on a system thread, so the event goes through a
                // main-looper handler.
                if (lost) Handler(Looper.getMainLooper()).post { observable.post(Event.CONNECTIVITY_RESTORED) }
                lost = false
            }
        })
    }
}
