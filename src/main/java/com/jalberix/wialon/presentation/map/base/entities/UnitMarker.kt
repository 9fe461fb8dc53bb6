package com.jalberix.wialon.presentation.map.base.entities

/** A unit with a position, as the map draws it. */
data class UnitMarker(val id: Long, val name: String, val iconUrl: String?, val latitude: Double, val longitude: Double)
