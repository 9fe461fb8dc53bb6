/*
 * Declares both sides of the motion-state units screen. The view renders units, their count, a
 * title, an empty state, a loader and a navigation-app chooser. The presenter takes menu actions
 * and lifecycle calls keyed by a UnitStatus.
 */
package com.jalberix.wialon.presentation.dashboard.motionstate.units

import com.jalberix.wialon.domain.interactor.dashboard.UnitStatus
import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.model.UnitModel
import com.hannesdorfmann.mosby3.mvp.MvpPresenter

interface MotionStateUnitsContract {

    interface ContractView : BaseMvpView {

        fun showList(units: List<UnitModel>)
        fun showUnitsCount(count: Int)
        fun showTitle()
        fun showNoData(show: Boolean)
        fun showNavigationApps(latitude: Double, longitude: Double)
        fun toggleLoader(show: Boolean)
    }

    interface Presenter : MvpPresenter<ContractView> {

        /**
         * Coordinates are nullable here, but the view's showNavigationApps needs non-null values,
         * so the presenter must check or unwrap them.
         */
        fun openNavigateApp(latitude: Double?, longitude: Double?)
        fun shareLocation(id: LongArray)
        fun isReportExecuting(): Boolean
        fun navigateToReports(listIds: List<Long>)
        fun copyCoordinates(coordinates: String)
        fun goToUnitInfo(id: Long, name: String, unit: UnitModel)

        fun onNewViewStateInstance(type: UnitStatus, units: List<UnitModel>)
        fun onControllerUpdate(isActive: Boolean, type: UnitStatus)
    }
}
