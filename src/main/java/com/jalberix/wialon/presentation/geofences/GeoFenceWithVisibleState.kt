package com.jalberix.wialon.presentation.geofences

import java.io.Serializable

/** A geofence row: which resource it belongs to and whether the map shows it. */
data class GeoFenceWithVisibleState(
    val resourceId: Long,
    val id: Long,
    val name: String,
    var isVisible: Boolean = true
) : Serializable
