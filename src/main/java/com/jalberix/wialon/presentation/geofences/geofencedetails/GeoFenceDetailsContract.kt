package com.jalberix.wialon.presentation.geofences.geofencedetails

import com.hannesdorfmann.mosby3.mvp.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.geofences.*

class GeoFenceDetailsContract {
    interface ContractView : BaseMvpView {
        /**
         * Fills the form and resolves the address of the first point.
         */
        fun showGeoFenceDetails(details: GeoFenceDetails)
        /** The geofence was saved; the screen goes back. */
        fun close(isFromNotification: Boolean)
        /** Measure system of the resource: 0 metric, 1 US, 2 imperial, 3 metric with gallons. */
        fun showResourceMeasure(measure: Int)
        fun showGeoFenceAddress(address: String)
    }

    interface Presenter : MvpPresenter<ContractView>, AnalyticsPresenter {
        fun loadGeoFenceDetails(item: GeoFenceWithVisibleState)
        /** A null argument keeps the loaded value; a point replaces all points. */
        fun updateGeoFence(geoFence: GeoFenceDetails, currentName: String?, currentDescription: String?,
                           minVisibility: Int?, maxVisibility: Int?, type: Int, icon: String?,
                           currentColor: Int?, point: GeoFencePoint?, isFromNotification: Boolean)
        /** The given resource's measure system, or the current resource's when null. */
        fun getResourceMeasure(resourceId: Long?)
        /**
         * The answer comes back through showGeoFenceAddress.
         */
        fun resolveAddress(latitude: Double, longitude: Double)
        /**
         * Unlike updateGeoFence, every value is required; only the colour may be null.
         */
        fun createGeoFence(currentName: String, currentDescription: String, minVisibility: Int, maxVisibility: Int,
                           currentColor: Int?, point: GeoFencePoint, isFromNotification: Boolean)
    }
}
