/*
 * Declares what the geofences tab's view shows and what its presenter answers to: loading,
 * visibility switches and the row actions.
 */
package com.jalberix.wialon.presentation.geofences

import com.hannesdorfmann.mosby3.mvp.*
import com.jalberix.wialon.presentation.*

class GeoFencesContract {
    interface ContractView : BaseMvpView {
        /** canCrud tells per resource id whether its geofences may be edited, copied and deleted. */
        fun showGeoFences(geoFences: List<GeoFenceWithVisibleState>, canCrud: Map<Long, Boolean>)
    }

    // Also an AnalyticsPresenter, so the controller can report the screen through trackScreen.
    interface Presenter : MvpPresenter<ContractView>, AnalyticsPresenter {
        fun loadGeoFences()
        fun changeVisibility(geoFence: GeoFenceWithVisibleState, visible: Boolean)
        fun openGeoFence(geoFence: GeoFenceWithVisibleState)
        fun editGeoFence(geoFence: GeoFenceWithVisibleState)
        fun copyGeoFence(geoFence: GeoFenceWithVisibleState)
        fun deleteGeoFence(geoFence: GeoFenceWithVisibleState)
    }
}
