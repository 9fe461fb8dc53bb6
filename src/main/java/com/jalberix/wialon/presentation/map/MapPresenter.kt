/*
 * Feeds the map screen with units, their live updates and the device's position, and opens a
 * unit's info screen. onMapReady starts listening for location events and loads all units.
 * subscriberUnitUpdate starts the event stream and reloads all units on each UNIT_UPDATE. Both
 * loads go through loadUnits, which maps domain units to models sorted in natural order and calls
 * the view only while one is attached.
 */
package com.jalberix.wialon.presentation.map

import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.event.*
import com.jalberix.wialon.domain.interactor.*
import com.jalberix.wialon.domain.interactor.location.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.mapper.*
import com.jalberix.wialon.presentation.model.*

/** Units, live updates and the device's position for the map screen; the device listening itself is BaseMapPresenter's. */
class MapPresenter(private val getAllUnits: GetAllUnits,
                   subscriber: EventSubscriber,
                   private val listenEvents: ListenEvents,
                   private val getLocation: GetLocation,
                   private val navigator: AppNavigator,
                   private val analyticsTrackScreen: AnalyticsTrackScreen) :
    BaseMvpPresenter<MapContract.ContractView>(subscriber), MapContract.Presenter {

    override fun trackScreen() {
        analyticsTrackScreen.params("path_map").execute()
    }

    override fun onMapReady() {
        // Registers this method to run again once a lost session is restored, so location
        // listening and the unit load are done again.
        setOnSessionRestored { onMapReady() }
        startLocationUpdate()
        loadUnits { view, units ->
            view.onUnitsLoaded(units)
            // Geofences reload only with this first load, not with later updates.
            view.reloadGeoFences()
        }
    }

    override fun subscriberUnitUpdate() {
        listenEvents.params(needAllUnits = true).execute()
        // Each UNIT_UPDATE causes a full reload of all units rather than applying single changes.
        subscribe(Event.UNIT_UPDATE) { updateUnits() }
    }

    override fun updateUnits() = loadUnits { view, units -> view.onUpdateUnits(units) }

    // Failures are dropped, so the view keeps what it last showed.
    private fun loadUnits(show: (MapContract.ContractView, List<UnitModel>) -> Unit) {
        getAllUnits.execute { result ->
            result.either({}, { units: List<AppUnit> ->
                ifViewAttached { show(it, units.map { unit -> unit.toUnitModel() }.unitNaturalOrderSort()) }
            })
        }
    }

    override fun updateMyLocation() {
        getLocation.execute { result ->
            result.either({}, { location -> location?.let { l -> ifViewAttached { it.onLocationLoaded(l) } } })
        }
    }

    override fun goToInfoMap(unitId: Long, unitName: String, unit: UnitModel?) {
        navigator.showUnitInfo(unitId, unitName, true, unit)
    }

    /** Positions arrive through LOCATION_UPDATE once BaseMapPresenter listens. */
    override fun startLocationUpdate() = subscribe(Event.LOCATION_UPDATE) { updateMyLocation() }

    override fun stopLocationUpdate() = unSubscribe(Event.LOCATION_UPDATE)
}
