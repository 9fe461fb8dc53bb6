package com.jalberix.wialon.domain.entities

/** An analytics event, with one optional parameter. */
data class AnalyticsEvent(val name: String, val paramKey: String? = null, val paramValue: String? = null)

/** A signed-in account of the fleet server. */
data class AppAccount(val name: String, val userId: Long = 0)

/** A unit (vehicle) with its last known position, if any. */
data class AppUnit(
    val id: Long,
    val name: String,
    val iconUrl: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null
)

/** A group of units. */
data class Group(val id: Long, val name: String)

/** What the last message of a unit says: its speed and time (seconds), if it has one. */
data class UnitState(val speed: Int = 0, val time: Long? = null)

/**
 * A position of this device, as the location repository reports it.
 */
data class Location(val latitude: Double, val longitude: Double)

/** The server's time in seconds and its time zone id. */
data class ServerTime(val time: Long, val timeZoneId: String)

/** The app settings the map applies. */
data class AppSettings(val enableClustering: Boolean, val mapLayer: Int)

/**
 * A received message. formattedTime is time already turned into text. Removal names a message by
 * the pair (time, unit id).
 */
data class NotificationMessage(
    val time: Long,
    val unit: AppUnit?,
    val notificationName: String,
    val text: String,
    val formattedTime: String,
    val latitude: Double? = null,
    val longitude: Double? = null
)

/**
 * The control kinds a template can have. A null NotificationTemplate.controlType is none of these.
 */
enum class NotificationType { SOS, SPEED, SPEED_GIS, PARAMETER_IN_MESSAGE, GEOFENCES }

/** A notification template of a resource; units are the items it watches. */
data class NotificationTemplate(
    val id: Long,
    val name: String,
    val text: String,
    val flags: Int,
    val units: List<AppUnit>,
    val actions: String,
    val controlType: NotificationType?,
    val controlParameters: String,
    val measureSystem: Int,
    val enabled: Boolean = true
)

/**
 * A report template, together with the id of the resource that holds it.
 */
data class ReportTemplate(val id: Long, val resourceId: Long, val name: String)

/** A finished report: column titles and rows of cells. */
data class ReportResult(val columns: List<String>, val rows: List<List<String>>)
