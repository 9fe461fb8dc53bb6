/*
 * Presenter for the list of units shown for one geofence. It fetches geofence data through
 * GetDashboardGeoFences and fetches again when the session is restored and on unit update events
 * while the screen is active. Menu actions (navigation apps, sharing, reports, copying
 * coordinates, unit info) are forwarded to the navigators. Three of these actions first post an
 * analytics event with an empty callback, so its result is ignored. The UNIT_UPDATE listener is
 * added by an active onControllerUpdate call and removed by an inactive one.
 */
package com.jalberix.wialon.presentation.dashboard.geofences.units

import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventSubscriber
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.ListenEvents
import com.jalberix.wialon.domain.interactor.dashboard.GetDashboardGeoFences
import com.jalberix.wialon.domain.interactor.reports.IsReportExecuting
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.BaseMvpPresenter
import com.jalberix.wialon.presentation.IntentNavigator
import com.jalberix.wialon.presentation.geofences.GeoFenceWithVisibleState
import com.jalberix.wialon.presentation.model.UnitModel
import javax.inject.Inject

class GeoFencesUnitsPresenter @Inject constructor(private val getDashboardGeoFences: GetDashboardGeoFences,
                                                  val listenEvents: ListenEvents,
                                                  private var isReportExecuting: IsReportExecuting,
                                                  private val intentNavigator: IntentNavigator,
                                                  private var analyticsPostEvent: AnalyticsPostEvent,
                                                  private val appNavigator: AppNavigator,
                                                  private val subscriber: EventSubscriber) :
    BaseMvpPresenter<GeoFencesUnitsContract.ContractView>(subscriber),
    GeoFencesUnitsContract.Presenter {

    /**
     * Both coordinates must be non-null, because the !! operators throw otherwise, and by then the
     * analytics event has already been posted. Nothing happens while no view is attached.
     */
    override fun openNavigateApp(latitude: Double?, longitude: Double?) {
        ifViewAttached { view ->
            analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "OPEN_MAPS_APP"))
                .execute { }
            view.showNavigationApps(latitude!!, longitude!!)
        }
    }

    override fun shareLocation(id: LongArray) {
        appNavigator.shareLocation(id)
    }

    override fun navigateToReports(listIds: List<Long>) {
        analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "REPORT_FROM_MENU"))
            .execute { }
        appNavigator.showReport(listIds)
    }

    override fun copyCoordinates(coordinates: String) {
        analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "COPY_COORDINATES"))
            .execute { }
        intentNavigator.copyCoordinates(coordinates)
    }

    override fun goToUnitInfo(id: Long, name: String, unit: UnitModel?) {
        appNavigator.showUnitInfo(id, name, false, unit)
    }

    internal fun getGeoFencesWithUnits(geoFence: GeoFenceWithVisibleState) {
        // The callback gets both this presenter and the geofence the request was made for.
        getDashboardGeoFences.execute(GeoFencesWithUnitsCallback(this, geoFence))
    }

    override fun isReportExecuting() = isReportExecuting.isReportExecuting()

    override fun onNewViewInstance(geoFence: GeoFenceWithVisibleState, units: List<UnitModel>?) {
        // Registers a fetch for this geofence to run when the session is restored, then hands the
        // already-known units to the view action.
        setOnSessionRestored { getGeoFencesWithUnits(geoFence) }
        ifViewAttached(UnitsViewAction(this, units, geoFence))
    }

    override fun onControllerUpdate(isActive: Boolean, geoFence: GeoFenceWithVisibleState) {
        if (!isActive) {
            unSubscribe(Event.UNIT_UPDATE)
        } else {
            getGeoFencesWithUnits(geoFence)
            subscribe(Event.UNIT_UPDATE) { getGeoFencesWithUnits(geoFence) }
        }
    }
}
