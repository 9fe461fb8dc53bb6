/*
 * Wraps the analytics service as a repository. Before each event or screen, it sets the user to
 * the active account name, with the current map layer and clustering flag as string properties. It
 * then logs the event or screen and reports success.
 */
package com.jalberix.wialon.data.repository.analytics

import com.jalberix.wialon.data.repository.application.*
import com.jalberix.wialon.data.repository.session.*
import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.repository.*
import com.jalberix.wialon.stubs.*

/** Sends events and screens to the analytics service with the signed-in user and the map settings. */
class AnalyticsRepositoryImpl(private val session: SessionLocal, private val settings: AppSettingsLocal) : AnalyticsRepository {
    override fun postEvent(event: AnalyticsEvent): Result<Unit> = send {
        // Sends one parameter when paramKey is set, with a missing value sent as an empty string;
        // otherwise it sends no parameters.
        AnalyticsService.logEvent(event.name, event.paramKey?.let { mapOf(it to event.paramValue.orEmpty()) }.orEmpty())
    }

    override fun trackScreen(screen: String): Result<Unit> = send { AnalyticsService.logScreen(screen) }

    private fun send(block: () -> Unit): Result<Unit> {
        // Runs on every call, so the user properties follow settings changes. activeAccount is
        // null when no one is signed in.
        AnalyticsService.setUser(session.activeAccount, mapOf("map_layer" to "${settings.mapLayer}", "clustering" to "${settings.clustering}"))
        return block().right()
    }
}
