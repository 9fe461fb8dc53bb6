/*
 * Single-method callbacks for map taps, readiness, marker taps and long presses, so each can be
 * given as a lambda.
 */
package com.jalberix.wialon.presentation.map.base

fun interface OnMapClickListener {
    fun onMapClick()
}

fun interface OnMapReadyListener {
    fun onMapReady()
}

/** data is the tapped UnitMarker or Cluster. */
fun interface OnMarkerClickListener {
    fun onMarkerClick(data: Any?)
}

fun interface OnMapLongClickListener {
    fun onMapLongClick(lat: Double, lon: Double, z: Int)
}
