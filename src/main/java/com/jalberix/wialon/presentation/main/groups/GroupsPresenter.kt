/*
 * Drives the groups screen. loadGroupsItems refreshes session items, and on success
 * subscribeToUpdate starts listening to events for all units and registers a single UNIT_UPDATE
 * callback, whose id is kept in subscriberUnitUpdateId. Each update fetches grouped units with
 * their states, builds sorted list models off the main thread through updateGroupsItems, and shows
 * them on the attached view. stopUpdate and detachView unregister that callback and reset the id,
 * so a later load subscribes again. The other methods post an analytics event where needed and
 * hand off to the navigators.
 */
package com.jalberix.wialon.presentation.main.groups

import com.jalberix.wialon.di.ActivityContext
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Group
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventSubscriber
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.GetGroupedUnitsWithState
import com.jalberix.wialon.domain.interactor.ListenEvents
import com.jalberix.wialon.domain.interactor.monitoring.UpdateSessionItems
import com.jalberix.wialon.domain.interactor.reports.IsReportExecuting
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.BaseMvpPresenter
import com.jalberix.wialon.presentation.IntentNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

@ActivityContext
internal class GroupsPresenter @Inject constructor(private val getGroupedUnitsWithState: GetGroupedUnitsWithState,
                                                   private val updateSessionItems: UpdateSessionItems,
                                                   private val subscriber: EventSubscriber,
                                                   private val listenEvents: ListenEvents,
                                                   private val appNavigator: AppNavigator,
                                                   private var analyticsPostEvent: AnalyticsPostEvent,
                                                   private val intentNavigator: IntentNavigator,
                                                   private val isReportExecuting: IsReportExecuting) : BaseMvpPresenter<GroupsContract.ContractView>(subscriber), GroupsContract.Presenter {


    /**
     * Holds the id returned by subscriber.subscribe. It is reset to empty on unsubscribe, and
     * subscribeToUpdate registers a new callback only while it is empty.
     */
    private var subscriberUnitUpdateId = ""

    override fun isReportExecuting(): Boolean {
        return isReportExecuting.isReportExecuting()
    }

    override fun openNavigateApp(latitude: Double?, longitude: Double?) {
        // The analytics event and the navigation apps are both skipped when no view is attached.
        ifViewAttached { view ->
            analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "OPEN_MAPS_APP")).execute {}
            view.showNavigationApps(latitude!!, longitude!!)
        }
    }

    override fun copyCoordinates(coordinates: String) {
        analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "COPY_COORDINATES")).execute {}
        intentNavigator.copyCoordinates(coordinates)
    }

    override fun shareLocation(unitsIds: LongArray) {
        appNavigator.shareLocation(unitsIds)
    }


    override fun stopUpdate() {
        subscriber.unsubscribe(subscriberUnitUpdateId)
        subscriberUnitUpdateId = ""
    }

    override fun detachView() {
        // Drops the unit-update subscription so its callback no longer fires after the view is
        // gone; as in stopUpdate, the id is cleared so the next load subscribes again.
        stopUpdate()
        super.detachView()
    }

    override fun loadGroupsItems(showProgress: Boolean) {
        // Registers this same call, with the same showProgress flag, to be run again through
        // setOnSessionRestored.
        setOnSessionRestored { loadGroupsItems(showProgress) }
        if (showProgress) ifViewAttached { it.showProgress() }
        updateSessionItems
                .params(needForceUpdate = false)
                .execute { it.either({}, { subscribeToUpdate() }) }
    }

    // Subscribes to unit updates only once; later calls just reload the groups
    internal fun subscribeToUpdate() {
        if (subscriberUnitUpdateId.isEmpty()) {
            // The event listener for all units is started before the callback is registered, and
            // only on the first successful load.
            listenEvents.params(needAllUnits = true).execute()
            subscriberUnitUpdateId = subscriber.subscribe(Event.UNIT_UPDATE) { getGroupedUnits() }
        } else {
            getGroupedUnits()
        }
    }

    override fun navigateToReports(unitId: Long?, groupId: Long?) {
        // A non-null unitId marks a unit-menu request. For example, (null, 5) logs group_menu and
        // passes [null, 5] to showReport.
        val eventTrigger = if (unitId != null) "unit_menu" else "group_menu"
        analyticsPostEvent.params(AnalyticsEvent(eventTrigger, "type", "REPORT_FROM_MENU")).execute {}
        appNavigator.showReport(listOf(unitId, groupId))
    }

    private fun getGroupedUnits() {
        getGroupedUnitsWithState.execute { it.either({}, { map -> updateGroups(map) }) }
    }

    internal fun updateGroups(map: Map<Group, Map<AppUnit, UnitState>>) {
        GlobalScope.launch(Dispatchers.Main) {
            // Conversion and sorting run on Dispatchers.Default, and the result returns to the
            // main thread.
            val items = withContext(Dispatchers.Default) { updateGroupsItems(map) }
            // The view is checked after the conversion because it may have detached while the
            // items were being built.
            ifViewAttached { view -> view.showGroups(items) }
        }
    }

}
