/*
 * Forwards each map long-press's latitude, longitude and zoom straight to the controller's
 * presenter.
 */
package com.jalberix.wialon.presentation.map.base

class BaseMapControllerLongClickListener(private val controller: BaseMapController) : OnMapLongClickListener {
    override fun onMapLongClick(lat: Double, lon: Double, z: Int) {
        controller.presenter.onMapLongClick(lat, lon, z)
    }
}
