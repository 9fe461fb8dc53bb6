/*
 * Drives the map screen: it starts and stops device location tracking, loads user settings,
 * applies clustering and map-layer changes, and decides what a long press on the map shows.
 * Event-bus subscriptions are tracked by stored ids, so repeated calls don't subscribe twice, and
 * detachView tears down the settings, session and location subscriptions together. A long press
 * first asks whether geofences can be edited, then checks notification rights, and
 * showNavigationAppsOrLongClickMenu later uses a stored flag to pick between the long-click menu
 * and the navigation-app chooser. Use-case results arrive through handler factories that receive
 * this presenter.
 */
package com.jalberix.wialon.presentation.map.base

import com.jalberix.wialon.data.Features
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventSubscriber
import com.jalberix.wialon.domain.interactor.ApplyAppSettings
import com.jalberix.wialon.domain.interactor.CanCrudNotification
import com.jalberix.wialon.domain.interactor.GetAllUnits
import com.jalberix.wialon.domain.interactor.LoadSettings
import com.jalberix.wialon.domain.interactor.geofence.CanCrudGeoFences
import com.jalberix.wialon.domain.interactor.location.GetLocation
import com.jalberix.wialon.domain.interactor.location.ListenLocation
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.IntentNavigator
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import javax.inject.Inject

class BaseMapPresenter @Inject constructor(
        private var loadSettings: LoadSettings,
        private val subscriber: EventSubscriber,
        private val listenLocation: ListenLocation,
        private val getLocation: GetLocation,
        private val applyAppSettings: ApplyAppSettings,
        private val getAllUnits: GetAllUnits,
        private val intentNavigator: IntentNavigator,
        private val canCrudGeoFences: CanCrudGeoFences,
        private val canCrudNotification: CanCrudNotification,
        private val navigator: AppNavigator
) : MvpBasePresenter<BaseMapContract.ContractView>(), BaseMapContract.Presenter {
    /**
     * Set by handleAccessResult and read by showNavigationAppsOrLongClickMenu to choose the
     * long-click menu over the navigation-app chooser.
     */
    private var canCrudGeoFencesFlag = false
    internal var canCrudNotificationsFlag = false
    var isDialogShown: Boolean = false
    /**
     * Subscription ids from the event subscriber; a stored id blocks resubscribing, and clearing
     * it lets the next call subscribe again.
     */
    private var subscriberLocationUpdate: String = ""
    private var subscriberSettingsUpdateId: String = ""
    private var subscriberSessionUpdateId: String = ""
    var allUnits: List<AppUnit> = emptyList()

    override fun startLocationUpdate() {
        listenLocation.params(true).execute(startLocationUpdateListener)
        getLocation.execute(locationUpdateHandler(this))
        if (subscriberLocationUpdate.isEmpty()) {
            // Guarded so calling startLocationUpdate twice doesn't add a second LOCATION_UPDATE
            // handler.
            subscriberLocationUpdate = subscriber.subscribe(Event.LOCATION_UPDATE) { updateMyLocation() }
        }
    }

    override fun detachView() {
        super.detachView()
        subscriber.unsubscribe(subscriberSettingsUpdateId)
        subscriber.unsubscribe(subscriberSessionUpdateId)
        // Reset so the next loadSettings subscribes again.
        subscriberSettingsUpdateId = ""
        subscriberSessionUpdateId = ""
        stopLocationUpdate()
    }

    override fun stopLocationUpdate() {
        listenLocation.params(false).execute(stopLocationUpdateListener)
        subscriber.unsubscribe(subscriberLocationUpdate)
        subscriberLocationUpdate = ""
    }

    override fun updateMyLocation() {
        getLocation.execute(updateMyLocationHandler(this))
    }

    override fun loadSettings(isNotificationMap: Boolean, isGeofenceMap: Boolean) {
        if (subscriberSettingsUpdateId.isEmpty()) {
            // The callback re-runs loadSettings with the same flags; by then the ids are set, so
            // re-entry only reloads settings.
            subscriberSettingsUpdateId = subscriber.subscribe(Event.USER_UPDATE) { loadSettings(isNotificationMap, isGeofenceMap) }
        }
        if (subscriberSessionUpdateId.isEmpty()) {
            subscriberSessionUpdateId = subscriber.subscribe(Event.SESSION_RESTORED) { loadSettings(isNotificationMap, isGeofenceMap) }
        }
        // The handler takes the geofence flag before the notification flag, the reverse of this
        // method's parameter order.
        loadSettings.execute(loadSettingsHandler(this, isGeofenceMap, isNotificationMap))
    }

    override fun changeClusteringSettings() {
        // Always passes enableClustering as true and marks clustering as changed.
        applyAppSettings.params(enableClustering = true, isClusteringChanged = true).execute(changeClusteringSettingsHandler(this))
    }

    override fun changeMapLayerSettings(mapLayer: Int) {
        applyAppSettings.params(mapLayer = mapLayer).execute(changeMapLayerSettingsHandler(this))
    }

    override fun onMapLongClick(lat: Double, lon: Double, z: Int) {
        canCrudGeoFences.execute {
            // If the access check's first branch is taken, the user just gets the navigation-app
            // chooser; the second branch carries the access map.
            ifViewAttached { view ->
                it.either({ view.showNavigationApps(lat, lon, z) }, { access ->
                    if (Features.isShowGeoFencesEditor) {
                        handleAccessResult(access, lat, lon, z)
                    } else {
                        view.showNavigationApps(lat, lon, z)
                    }
                })
            }
        }
    }

    internal fun handleAccessResult(it: Map<Long, Boolean>, lat: Double, lon: Double, z: Int) {
        // Any entry in the access map counts as edit rights, e.g. one entry with value false still
        // sets the flag; an empty map clears it.
        canCrudGeoFencesFlag = it.isNotEmpty()
        canCrudNotification.execute(handleAccessResultHandler(this, lat, lon, z))
    }

    internal fun showNavigationAppsOrLongClickMenu(lat: Double, lon: Double, z: Int) {
        if (canCrudGeoFencesFlag) {
            ifViewAttached(longClickMenuAction(lat, lon, z))
        } else {
            ifViewAttached { view -> view.showNavigationApps(lat, lon, z) }
        }
    }

    override fun goToCreateGeoFence() {
        navigator.editGeoFence(null, null, canCrud = true, canCrudNot = canCrudNotificationsFlag)
    }

    override fun goToNavigationAppsChooser(lat: Double, lon: Double, z: Int) {
        ifViewAttached { view -> view.showNavigationApps(lat, lon, z) }
    }

    override fun unsubscribeFromUpdates() {
        // Drops only the settings and session subscriptions; location updates keep running.
        subscriber.unsubscribe(subscriberSettingsUpdateId)
        subscriber.unsubscribe(subscriberSessionUpdateId)
    }

    companion object {
        const val TOO_MANY_UNITS_COUNT = 100
    }
}
