package com.jalberix.wialon.domain.entities.geofences

/** A point of a geofence; radius in meters (the whole geofence's for a circle). */
data class GeoFencePoint(val latitude: Double, val longitude: Double, val radius: Int = 0)

/** A geofence as lists and the map show it. Type: 1 line, 2 polygon, 3 circle. */
data class Geofence(
    val id: Long,
    val resourceId: Long,
    val name: String,
    val color: Int = 0,
    val type: Int = 3,
    val points: List<GeoFencePoint> = emptyList()
)

/** A geofence with the units the server finds inside it. */
data class GeoFenceWithUnits(val geofence: Geofence, val units: List<com.jalberix.wialon.domain.entities.AppUnit>)

/** Everything the details screen edits; area and perimeter in the resource's measure system. */
class GeoFenceDetails(
    val resourceId: Long,
    val geoFenceId: Long,
    val name: String,
    val color: Int,
    val area: Double?,
    val minVisibleZoom: Int,
    val maxVisibleZoom: Int,
    val perimeter: Double?,
    val description: String
) {
    /**
     * Set after construction and empty until filled. LoadGeoFenceDetails can ask for details
     * without points.
     */
    var points: List<GeoFencePoint> = emptyList()
    var wParam: Int = 0
    /**
     * Coded like Geofence.type, with 3 (circle) as the default.
     */
    var type: Int = 3
    var icon: String = ""
}
