package com.jalberix.wialon.data.repository.analytics

import com.jalberix.wialon.data.repository.application.AppSettingsLocal
import com.jalberix.wialon.data.repository.session.SessionLocal
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.repository.AnalyticsRepository
import com.jalberix.wialon.domain.repository.Result
import com.jalberix.wialon.stubs.AnalyticsService

/** Sends events and screens to the analytics service with the signed-in user and the map settings. */
class AnalyticsRepositoryImpl(private val session: SessionLocal, private val settings: AppSettingsLocal) : AnalyticsRepository {
    override fun postEvent(event: AnalyticsEvent): Result<Unit> = send {
        AnalyticsService.logEvent(event.name, event.paramKey?.let { mapOf(it to event.paramValue.orEmpty()) }.orEmpty())
    }

    override fun trackScreen(screen: String): Result<Unit> = send { AnalyticsService.logScreen(screen) }

    private fun send(block: () -> Unit): Result<Unit> {
        AnalyticsService.setUser(session.activeAccount, mapOf("map_layer" to "${settings.mapLayer}", "clustering" to "${settings.clustering}"))
        return block().right()
    }
}
