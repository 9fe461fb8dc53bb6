/*
 * Declares the Units tab's contract, in which the presenter loads the groups and runs the unit
 * actions while the view shows progress, the groups and the navigation app chooser.
 */
package com.jalberix.wialon.presentation.main.groups

import com.hannesdorfmann.mosby3.mvp.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.model.*

interface GroupsContract {
    interface ContractView : BaseMvpView {
        fun showNavigationApps(latitude: Double, longitude: Double)
        fun showProgress()
        fun showGroups(groups: List<GroupModel>)
    }

    interface Presenter : MvpPresenter<ContractView> {
        /**
         * The controller reads this when a report button is tapped and when a unit's menu opens;
         * while it is true, the report entries are disabled.
         */
        fun isReportExecuting(): Boolean
        fun openNavigateApp(latitude: Double?, longitude: Double?)
        fun copyCoordinates(coordinates: String)
        fun shareLocation(unitsIds: LongArray)
        fun stopUpdate()
        fun loadGroupsItems(showProgress: Boolean)
        /** From a unit's menu unitId is set, from a group's menu groupId. */
        fun navigateToReports(unitId: Long?, groupId: Long?)
    }
}
