/*
 * Defines the contract between the shared map view and its presenter, plus the callbacks the
 * presenter passes to its use cases. Each callback takes an Either of Failure or a value and drops
 * failures unless noted. They reach the view through its nullable getter, so they do nothing once
 * it is detached. On a long click the presenter records whether the user may manage notifications
 * and then chooses between the navigation apps and the long-click menu.
 */
package com.jalberix.wialon.presentation.map.base

import com.hannesdorfmann.mosby3.mvp.*
import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.core.failure.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.presentation.*

class BaseMapContract {

    interface ContractView : BaseMvpView {
        /**
         * z carries the map's zoom; the controller passes map.zoom here.
         */
        fun showNavigationApps(lat: Double, lon: Double, z: Int)
        /** Offers "create geofence" at the point and the navigation apps. */
        fun showLongClickMenu(lat: Double, lon: Double, z: Int)
        fun applySettings(settings: AppSettings)
        /** center moves the camera to the position too. */
        fun showMyLocation(location: Location, center: Boolean = false)
    }

    interface Presenter : MvpPresenter<ContractView> {
        fun startLocationUpdate()
        fun stopLocationUpdate()
        fun updateMyLocation()
        fun loadSettings(isNotificationMap: Boolean, isGeofenceMap: Boolean)
        fun changeClusteringSettings()
        fun changeMapLayerSettings(mapLayer: Int)
        fun onMapLongClick(lat: Double, lon: Double, z: Int)
        fun goToCreateGeoFence()
        fun goToNavigationAppsChooser(lat: Double, lon: Double, z: Int)
        fun unsubscribeFromUpdates()
    }
}

typealias MapCallback<T> = (Either<Failure, T>) -> Unit

// Handlers reach the view through getView(): ifViewAttached is protected.

val startLocationUpdateListener: MapCallback<Unit> = {}
/**
 * Neither starting nor stopping location updates needs a reaction, so both callbacks ignore their
 * result.
 */
val stopLocationUpdateListener: MapCallback<Unit> = {}

/** The first position after listening starts: the camera goes there. */
fun locationUpdateHandler(p: BaseMapPresenter): MapCallback<Location?> = { result ->
    result.either({}, { location -> location?.let { p.view?.showMyLocation(it, true) } })
}

/**
 * Unlike locationUpdateHandler, later positions only move the marker, not the camera.
 */
fun updateMyLocationHandler(p: BaseMapPresenter): MapCallback<Location?> = { result ->
    result.either({}, { location -> location?.let { p.view?.showMyLocation(it) } })
}

private fun applySettingsHandler(p: BaseMapPresenter): MapCallback<AppSettings> =
    { result -> result.either({}, { p.view?.applySettings(it) }) }

/**
 * Loading and both settings changes end the same way: the resulting settings are applied to the
 * view.
 */
fun loadSettingsHandler(p: BaseMapPresenter, isGeofenceMap: Boolean, isNotificationMap: Boolean) = applySettingsHandler(p)

fun changeClusteringSettingsHandler(p: BaseMapPresenter) = applySettingsHandler(p)

fun changeMapLayerSettingsHandler(p: BaseMapPresenter) = applySettingsHandler(p)

/** A failed lookup counts as no notification rights. */
fun handleAccessResultHandler(p: BaseMapPresenter, lat: Double, lon: Double, z: Int): MapCallback<Boolean> = { result ->
    p.canCrudNotificationsFlag = result.either({ false }, { it })
    p.showNavigationAppsOrLongClickMenu(lat, lon, z)
}

/**
 * A Mosby ViewAction, which runs against a view only when one is handed to it, as ifViewAttached
 * does.
 */
fun longClickMenuAction(lat: Double, lon: Double, z: Int) =
    MvpBasePresenter.ViewAction<BaseMapContract.ContractView> { it.showLongClickMenu(lat, lon, z) }
