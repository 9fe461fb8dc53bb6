package com.jalberix.wialon.presentation.map.base

import android.graphics.PointF
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.presentation.map.base.clustering.*
import com.jalberix.wialon.presentation.map.base.entities.*

/** The map renderer as the map screens use it: camera, projection, what it draws and the taps it reports. */
interface AppMap {
    /** The point under a pixel of the map, or null while the map has no size. */
    fun fromScreenLocation(x: Int, y: Int): Location?
    fun toScreenLocation(latitude: Double, longitude: Double): PointF
    // The zoom is a whole-number level.
    val zoom: Int
    val center: Location
    var gesturesEnabled: Boolean
    /** 1 normal, 2 satellite, 3 terrain, 4 hybrid. */
    var mapLayer: Int
    fun moveCamera(latitude: Double, longitude: Double, zoom: Int? = null)
    /** Centers the points at the largest zoom that shows them all. */
    fun fitBounds(points: List<Location>)
    /** Space the screen's overlays cover: the camera centers in the rest. */
    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int)
    // BaseMapController passes each marker either on its own or inside one of the clusters.
    fun setMarkers(markers: List<UnitMarker>, clusters: List<Cluster>)
    // Only the geofences to draw; BaseMapController filters out hidden ones first.
    fun setGeoFences(geoFences: List<Geofence>)
    fun setMyLocation(location: Location?)
    /** Called once the map has a size. */
    fun setOnMapReadyListener(listener: OnMapReadyListener)
    fun setOnMapClickListener(listener: OnMapClickListener)
    fun setOnMarkerClickListener(listener: OnMarkerClickListener)
    fun setOnMapLongClickListener(listener: OnMapLongClickListener)
    // BaseMapController reclusters the markers and redraws the scale line on each camera move.
    fun setOnCameraMoveListener(listener: () -> Unit)
}
