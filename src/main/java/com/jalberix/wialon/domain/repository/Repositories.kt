package com.jalberix.wialon.domain.repository

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.core.failure.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.entities.geofences.*

typealias Result<T> = Either<Failure, T>

interface AnalyticsRepository {
    fun postEvent(event: AnalyticsEvent): Result<Unit>
    fun trackScreen(screen: String): Result<Unit>
}

interface AppSettingsRepository {
    fun isFirstStart(): Result<Boolean>
    fun setFirstStart(isFirstStart: Boolean): Result<Unit>
    fun isFontScaleEventSent(): Result<Boolean>
    /**
     * This takes no flag, so it can only mark the event as sent.
     */
    fun setFontScaleEventSent(): Result<Unit>
    fun isMigrationNeeded(): Result<Boolean>
    fun loadSettings(): Result<AppSettings>
    /** Stores the changed settings; a null leaves that setting as it is. */
    fun saveSettings(enableClustering: Boolean?, mapLayer: Int?): Result<AppSettings>
    /**
     * This returns a plain Boolean rather than a Result, so a lookup cannot report a failure.
     */
    fun isGeoFenceVisible(resourceId: Long, id: Long): Boolean
    fun setGeoFenceVisible(resourceId: Long, id: Long, visible: Boolean): Result<Unit>
}

interface SessionRepository {
    fun getAccounts(): Result<List<AppAccount>>
    fun getActiveAccount(): Result<AppAccount?>
    fun getAccountToken(name: String): Result<String>
    /** Whether the server still knows this app's session. */
    fun checkSession(): Result<Boolean>
    fun login(token: String): Result<AppAccount>
    fun loginWithAuthHash(authHash: String): Result<AppAccount>
    /** Ends the server session; the account and its token stay stored. */
    fun logout(): Result<Unit>
    /** Loads what the signed-in user's screens need (session items, measure system). */
    fun postInitialization(): Result<Unit>
    /**
     * force is passed as given by UpdateSessionItems.
     */
    fun updateSessionItems(force: Boolean): Result<Unit>
    fun getServerTime(): Result<ServerTime>
    /** Measure system of a resource: 0 metric, 1 US, 2 imperial, 3 metric with gallons. */
    fun getResourceMeasure(resourceId: Long): Result<Int>
    /**
     * A null measure is a success, not a failure.
     */
    fun getCurrentResourceMeasure(): Result<Int?>
    fun resolveAddress(latitude: Double, longitude: Double): Result<String>
    /** Starts polling the server's events; they reach the event bus. */
    fun listenEvents(needAllUnits: Boolean): Result<Unit>
}

interface UnitsRepository {
    fun getGroupedUnitsWithState(): Result<Map<Group, Map<AppUnit, UnitState>>>
    fun getAllUnits(): Result<List<AppUnit>>
    fun searchUnits(ids: List<Long>): Result<List<AppUnit>>
    fun searchGroups(ids: List<Long>): Result<List<Group>>
}

interface GeoFencesRepository {
    fun getGeoFences(): Result<List<Geofence>>
    /** Per resource id, whether the user may create, edit and delete its geofences. */
    fun canCrudGeoFences(): Result<Map<Long, Boolean>>
    /**
     * When withPoints is false, GeoFenceDetails.points can keep its empty default.
     */
    fun loadDetails(resourceId: Long, id: Long, withPoints: Boolean): Result<GeoFenceDetails>
    fun update(details: GeoFenceDetails): Result<Unit>
    fun create(name: String, description: String, minZoom: Int, maxZoom: Int, color: Int, point: GeoFencePoint): Result<Geofence>
    fun delete(resourceId: Long, id: Long): Result<Unit>
    /**
     * This returns the new copy.
     */
    fun copy(resourceId: Long, id: Long): Result<Geofence>
    fun getGeoFencesWithUnits(): Result<List<GeoFenceWithUnits>>
}

interface NotificationsRepository {
    /** First page of the messages of that name ("" for all), newest first; they count as loaded. */
    fun refresh(name: String): Result<List<NotificationMessage>>
    /** The next page after the loaded ones. */
    fun next(name: String, count: Int): Result<List<NotificationMessage>>
    /** Messages that arrived since the last load. */
    fun getNew(): Result<List<NotificationMessage>>
    fun getAllNames(): Result<List<String>>
    fun getUnreadNames(): Result<List<String>>
    fun markAllAsRead(name: String): Result<Unit>
    /** Pairs are (time, unit id). */
    fun markRemoved(ids: List<Pair<Long, Long>>?, all: Boolean, name: String?): Result<Unit>
    /**
     * Unlike markRemoved, the ids given here are the messages that are kept.
     */
    fun markRemovedExcept(ids: List<Pair<Long, Long>>, name: String?): Result<Unit>
    fun getTemplates(): Result<List<NotificationTemplate>>
    fun create(template: NotificationTemplate): Result<Unit>
    fun update(template: NotificationTemplate): Result<Unit>
    fun delete(template: NotificationTemplate): Result<Unit>
    fun enable(template: NotificationTemplate, enable: Boolean): Result<Unit>
    fun canCrudNotification(): Result<Boolean>
    fun checkPushes(appName: String, appId: String, device: String): Result<Boolean>
}

interface ReportsRepository {
    /**
     * This is a plain property, so it cannot report a failure. IsReportExecuting reads it.
     */
    val isExecuting: Boolean
    fun getTemplates(): Result<List<ReportTemplate>>
    /** Starts the report for a unit or group over [from, to] (seconds). */
    fun generate(template: ReportTemplate, objectId: Long, from: Long, to: Long): Result<Unit>
    /** Whether the running report is done. */
    fun check(): Result<Boolean>
    /**
     * The result is meaningful only after check has returned true.
     */
    fun getReport(): Result<ReportResult>
}

interface LocationRepository {
    /**
     * true starts listening and false stops it.
     */
    fun listen(start: Boolean): Result<Unit>
    /**
     * A null position is a success, not a failure.
     */
    fun getLocation(): Result<Location?>
}
