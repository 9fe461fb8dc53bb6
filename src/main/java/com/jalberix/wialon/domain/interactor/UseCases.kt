/*
 * Most use cases here copy their arguments into fields through params (param for
 * GetResourceMeasure), and run passes them to one repository method, returning that method's
 * Either as it is. ApplyAppSettings alone combines calls: it reads the stored settings, saves the
 * change and then posts on the event bus. The arguments live on the instance, so params has to
 * come before execute, and they stay in place for later executes until the next params call. The
 * classes with no supertype carry no logic.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.event.*
import com.jalberix.wialon.domain.repository.*
import javax.inject.Inject

class AnalyticsPostEvent @Inject constructor(private val repository: AnalyticsRepository) : UseCase<Unit>() {
    /**
     * There is no default here, so calling execute before params throws when run first reads this
     * field.
     */
    private lateinit var event: AnalyticsEvent
    fun params(event: AnalyticsEvent) = apply { this.event = event }
    override fun run() = repository.postEvent(event)
}

class AnalyticsTrackScreen @Inject constructor(private val repository: AnalyticsRepository) : UseCase<Unit>() {
    /**
     * Stays the empty string when params was never called, and that empty string is what reaches
     * trackScreen.
     */
    private var screen = ""
    fun params(screen: String) = apply { this.screen = screen }
    override fun run() = repository.trackScreen(screen)
}

/**
 * Changes the app settings and tells the listeners (USER_UPDATE). With isClusteringChanged the
 * clustering setting is switched to the other state; otherwise enableClustering, when given, is
 * stored as it is.
 */
class ApplyAppSettings @Inject constructor(private val repository: AppSettingsRepository,
                                           private val observable: EventObservable) : UseCase<AppSettings>() {
    /**
     * Null means no clustering value is passed to saveSettings, which then leaves the stored one
     * as it is.
     */
    private var enableClustering: Boolean? = null
    private var isClusteringChanged = false
    private var mapLayer: Int? = null

    /**
     * Every argument has a default and all three fields are rewritten on each call, so a setting
     * left out goes back to null or false instead of keeping an earlier call's value.
     */
    fun params(enableClustering: Boolean? = null, isClusteringChanged: Boolean = false, mapLayer: Int? = null) = apply {
        this.enableClustering = enableClustering
        this.isClusteringChanged = isClusteringChanged
        this.mapLayer = mapLayer
    }

    /**
     * A failed load is passed on as its Left and nothing is saved. Example: isClusteringChanged
     * true with stored clustering true saves false; isClusteringChanged false with
     * enableClustering null saves null, which keeps the stored state.
     */
    override fun run() = repository.loadSettings().either({ it.left() }, { current ->
        val clustering = if (isClusteringChanged) !current.enableClustering else enableClustering
        // The save's result is returned either way, but USER_UPDATE is posted only when the save
        // succeeds, so no event follows a failed save.
        repository.saveSettings(clustering, mapLayer).also { result ->
            result.either({}, { observable.post(Event.USER_UPDATE) })
        }
    })
}

class GetCurrentResourceMeasure @Inject constructor(private val repository: SessionRepository) : UseCase<Int?>() {
    override fun run() = repository.getCurrentResourceMeasure()
}

class GetResourceMeasure @Inject constructor(private val repository: SessionRepository) : UseCase<Int>() {
    /**
     * Stays 0 when param is not called, and 0 is then passed on as the resource id.
     */
    private var resourceId = 0L
    fun param(resourceId: Long) = apply { this.resourceId = resourceId }
    override fun run() = repository.getResourceMeasure(resourceId)
}

class GetServerTimeWithZone @Inject constructor(private val repository: SessionRepository) : UseCase<com.jalberix.wialon.domain.entities.ServerTime>() {
    override fun run() = repository.getServerTime()
}

class IsFirstStart @Inject constructor(private val repository: AppSettingsRepository) : UseCase<Boolean>() {
    override fun run() = repository.isFirstStart()
}

class IsFontScaleEventSent @Inject constructor(private val repository: AppSettingsRepository) : UseCase<Boolean>() {
    override fun run() = repository.isFontScaleEventSent()
}

class SetIsScaleFActorEventSent @Inject constructor(private val repository: AppSettingsRepository) : UseCase<Unit>() {
    override fun run() = repository.setFontScaleEventSent()
}

class LoadSettings @Inject constructor(private val repository: AppSettingsRepository) : UseCase<AppSettings>() {
    override fun run() = repository.loadSettings()
}

class ListenEvents @Inject constructor(private val repository: SessionRepository) : UseCase<Unit>() {
    private var needAllUnits = false
    fun params(needAllUnits: Boolean) = apply { this.needAllUnits = needAllUnits }
    override fun run() = repository.listenEvents(needAllUnits)
}

class PostInitialization @Inject constructor(private val repository: SessionRepository) : UseCase<Unit>() {
    override fun run() = repository.postInitialization()
}

class ResolveAddress @Inject constructor(private val repository: SessionRepository) : UseCase<String>() {
    /**
     * Both default to 0.0, so an execute without params resolves the point 0.0, 0.0.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    fun params(latitude: Double, longitude: Double) = apply {
        this.latitude = latitude
        this.longitude = longitude
    }
    override fun run() = repository.resolveAddress(latitude, longitude)
}

class GetGroupedUnitsWithState @Inject constructor(private val repository: UnitsRepository) :
    UseCase<Map<com.jalberix.wialon.domain.entities.Group, Map<com.jalberix.wialon.domain.entities.AppUnit, com.jalberix.wialon.domain.entities.UnitState>>>() {
    override fun run() = repository.getGroupedUnitsWithState()
}

class GetAllUnits @Inject constructor(private val repository: UnitsRepository) : UseCase<List<com.jalberix.wialon.domain.entities.AppUnit>>() {
    override fun run() = repository.getAllUnits()
}

class SearchUnits @Inject constructor(private val repository: UnitsRepository) : UseCase<List<com.jalberix.wialon.domain.entities.AppUnit>>() {
    private var ids: List<Long> = emptyList()
    fun params(ids: List<Long>) = apply { this.ids = ids }
    override fun run() = repository.searchUnits(ids)
}

class SearchGroups @Inject constructor(private val repository: UnitsRepository) : UseCase<List<com.jalberix.wialon.domain.entities.Group>>() {
    private var ids: List<Long> = emptyList()
    fun params(ids: List<Long>) = apply { this.ids = ids }
    override fun run() = repository.searchGroups(ids)
}

// Handed to the root presenter only; nothing calls them.
class CheckAccountExpiration @Inject constructor()
class CheckRateMeDialog @Inject constructor()
class CheckWhatsNew @Inject constructor()
class GetLaterCount @Inject constructor()
class SetIsFirstStart @Inject constructor()
class SetNeverShowRateDialog @Inject constructor()
class SetRateLaterDate @Inject constructor()
class NotificationsTabEnabled @Inject constructor()
class IfDeviceRootedSendAnalyticsEvent @Inject constructor(private val repository: AnalyticsRepository,
                                                           private val appSettingsRepository: AppSettingsRepository)
