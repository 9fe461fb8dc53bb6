/*
 * Exposes AppSettingsLocal as the settings repository, wrapping each read or write in a successful
 * Result; nothing here returns a failure.
 */
package com.jalberix.wialon.data.repository.application

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.repository.*

class AppSettingsRepositoryImpl(private val local: AppSettingsLocal) : AppSettingsRepository {
    override fun isFirstStart(): Result<Boolean> = local.firstStart.right()

    // run returns the assignment's Unit, which becomes the Right value.
    override fun setFirstStart(isFirstStart: Boolean): Result<Unit> = local.run { firstStart = isFirstStart }.right()

    override fun isFontScaleEventSent(): Result<Boolean> = local.fontScaleEventSent.right()

    // Only ever sets the flag to true.
    override fun setFontScaleEventSent(): Result<Unit> = local.run { fontScaleEventSent = true }.right()

    override fun isMigrationNeeded(): Result<Boolean> = local.isMigrationNeeded.right()

    override fun loadSettings(): Result<AppSettings> = AppSettings(local.clustering, local.mapLayer).right()

    // A null argument leaves that setting as it was. The result is read back from the preferences,
    // so it shows both the changed and the unchanged values.
    override fun saveSettings(enableClustering: Boolean?, mapLayer: Int?): Result<AppSettings> {
        enableClustering?.let { local.clustering = it }
        mapLayer?.let { local.mapLayer = it }
        return loadSettings()
    }

    // Returns a plain Boolean rather than a Result.
    override fun isGeoFenceVisible(resourceId: Long, id: Long) = local.isGeoFenceVisible(resourceId, id)

    override fun setGeoFenceVisible(resourceId: Long, id: Long, visible: Boolean): Result<Unit> =
        local.setGeoFenceVisible(resourceId, id, visible).right()
}
