/*
 * Declares the two sides of the map screen: the presenter loads units, tracks location and opens
 * unit details, and answers through the view callbacks, which keep a first unit load apart from
 * later updates.
 */
package com.jalberix.wialon.presentation.map

import com.jalberix.wialon.domain.entities.Location
import com.jalberix.wialon.presentation.AnalyticsPresenter
import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.model.UnitModel
import com.hannesdorfmann.mosby3.mvp.MvpPresenter

class MapContract {

    interface ContractView : BaseMvpView {

        fun onLocationLoaded(location: Location)

        fun onUpdateUnits(units: List<UnitModel>)

        fun onUnitsLoaded(units: List<UnitModel>)

        fun showUserList(users: List<UnitModel>)

        fun reloadGeoFences()
    }

    interface Presenter : MvpPresenter<ContractView>, AnalyticsPresenter {

        fun updateUnits()
        fun updateMyLocation()
        /**
         * unit defaults to null, so the controller's list, marker and cluster handlers pass only
         * an id and a name.
         */
        fun goToInfoMap(unitId: Long, unitName: String, unit: UnitModel? = null)
        fun startLocationUpdate()
        fun stopLocationUpdate()
        fun onMapReady()
        fun subscriberUnitUpdate()
    }
}
