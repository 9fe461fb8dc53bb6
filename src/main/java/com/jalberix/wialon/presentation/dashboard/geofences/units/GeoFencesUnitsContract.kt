/*
 * Declares the view and presenter contract for the list of units inside one geofence. It also
 * holds the two pieces the presenter hands its work to. One is a view action that either shows a
 * list it already has or asks the presenter to load one. The other is a callback that picks the
 * one geofence out of the loaded geofences-with-units result and passes its units to the view.
 */
package com.jalberix.wialon.presentation.dashboard.geofences.units

import com.hannesdorfmann.mosby3.mvp.*
import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.core.failure.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.geofences.*
import com.jalberix.wialon.presentation.mapper.*
import com.jalberix.wialon.presentation.model.*

class GeoFencesUnitsContract {
    interface ContractView : BaseMvpView {
        fun showNavigationApps(latitude: Double, longitude: Double)
        fun showUnits(units: List<UnitModel>)
    }

    interface Presenter : MvpPresenter<ContractView> {
        fun openNavigateApp(latitude: Double?, longitude: Double?)
        fun shareLocation(id: LongArray)
        fun navigateToReports(listIds: List<Long>)
        fun copyCoordinates(coordinates: String)
        fun goToUnitInfo(id: Long, name: String, unit: UnitModel?)
        fun isReportExecuting(): Boolean
        /** Shows the given units, or loads the units inside the geofence when there are none. */
        fun onNewViewInstance(geoFence: GeoFenceWithVisibleState, units: List<UnitModel>?)
        /** While active the list reloads on every unit update. */
        fun onControllerUpdate(isActive: Boolean, geoFence: GeoFenceWithVisibleState)
    }
}

/**
 * Runs against the attached view; only null units, not an empty list, start a load through
 * getGeoFencesWithUnits.
 */
class UnitsViewAction(private val presenter: GeoFencesUnitsPresenter,
                      private val units: List<UnitModel>?,
                      private val geoFence: GeoFenceWithVisibleState) :
    MvpBasePresenter.ViewAction<GeoFencesUnitsContract.ContractView> {

    override fun run(view: GeoFencesUnitsContract.ContractView) {
        if (units != null) view.showUnits(units) else presenter.getGeoFencesWithUnits(geoFence)
    }
}

/** Finds the geofence by resource and id among the loaded ones and shows the units inside it. */
class GeoFencesWithUnitsCallback(private val presenter: GeoFencesUnitsPresenter,
                                 private val geoFence: GeoFenceWithVisibleState) :
    (Either<Failure, List<GeoFenceWithUnits>>) -> Unit {

    override fun invoke(result: Either<Failure, List<GeoFenceWithUnits>>) {
        // A failure is ignored, so the view keeps whatever list it showed before.
        result.either({}, { list ->
            val found = list.find { it.geofence.resourceId == geoFence.resourceId && it.geofence.id == geoFence.id }
            // Both the resource id and the geofence id must match, so a geofence with the same id
            // in another resource is not taken; when nothing matches, the view gets an empty list
            // rather than no call.
            val units = found?.units.orEmpty().map { it.toUnitModel() }.unitNaturalOrderSort()
            // presenter.view is null once the view is detached, and then nothing is shown.
            presenter.view?.showUnits(units)
        })
    }
}
