/*
 * Loads the geofences with their map visibility and the user's rights, then hands both to the
 * view; each row action either navigates or calls a use case and reloads. The rights per resource
 * and the notification right are cached in fields whenever a load runs, and editGeoFence reads
 * them later. Each load also registers itself to run again when the session is restored.
 */
package com.jalberix.wialon.presentation.geofences

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.event.*
import com.jalberix.wialon.domain.interactor.*
import com.jalberix.wialon.domain.interactor.geofence.*
import com.jalberix.wialon.presentation.*
import javax.inject.Inject

/**
 * The geofences tab: the geofences with their map visibility; edit, copy and delete only where the
 * user has rights on the geofence's resource.
 */
class GeoFencesPresenter @Inject constructor(private val navigator: AppNavigator,
                                             private val getGeoFences: GetGeoFencesWithVisibility,
                                             private val changeGeoFenceVisibility: ChangeGeoFenceVisibility,
                                             private val deleteGeoFence: DeleteGeoFence,
                                             private val canCrudGeoFences: CanCrudGeoFences,
                                             private val canCrudNotification: CanCrudNotification,
                                             private val loadGeoFenceDetails: LoadGeoFenceDetails,
                                             private val copyGeoFence: CopyGeoFence,
                                             private val analyticsPostEvent: AnalyticsPostEvent,
                                             private val analyticsTrackScreen: AnalyticsTrackScreen,
                                             subscriber: EventSubscriber) :
    BaseMvpPresenter<GeoFencesContract.ContractView>(subscriber), GeoFencesContract.Presenter {

    /**
     * Maps a resource id to whether the user may change that resource's geofences; it stays empty
     * until the first load returns.
     */
    private var canCrud = emptyMap<Long, Boolean>()
    private var canCrudNotificationFlag = false

    override fun trackScreen() {
        analyticsTrackScreen.params("path_geofences").execute()
    }

    private fun postMenuEvent(type: String) {
        analyticsPostEvent.params(AnalyticsEvent("geofences_menu", "type", type)).execute()
    }

    override fun loadGeoFences() {
        // subscribe drops any earlier subscription to the same event, so repeated loads keep only
        // one.
        setOnSessionRestored { loadGeoFences() }
        // Runs alongside the geofence load; until it returns, or if it fails, the flag keeps its
        // last value.
        canCrudNotification.execute { it.either({}, { can -> canCrudNotificationFlag = can }) }
        // The rights come first, so each row knows whether its resource allows changes.
        canCrudGeoFences.execute { rights ->
            canCrud = rights.either({ emptyMap() }, { it })
            // canCrud is already set when this load starts. A failed rights check leaves it empty,
            // so no row offers edit, copy or delete. A failed geofence load shows nothing and
            // leaves the view's previous list.
            getGeoFences.execute { result ->
                result.either({}, { list ->
                    val items = list.map { (geoFence, visible) ->
                        GeoFenceWithVisibleState(geoFence.resourceId, geoFence.id, geoFence.name, visible)
                    }.sortedWith(compareBy(NaturalOrderComparator()) { it.name })
                    // Checked because a reload started by copy or delete may finish after the view
                    // has gone.
                    ifViewAttached { view -> view.showGeoFences(items, canCrud) }
                })
            }
        }
    }

    override fun changeVisibility(geoFence: GeoFenceWithVisibleState, visible: Boolean) {
        // The row object is changed in place, so the adapter, which holds the same object, shows
        // the new state when the row is bound again.
        geoFence.isVisible = visible
        changeGeoFenceVisibility.params(geoFence.resourceId, geoFence.id, visible).execute()
    }

    override fun openGeoFence(geoFence: GeoFenceWithVisibleState) {
        navigator.showGeoFenceUnits(geoFence)
    }

    override fun editGeoFence(geoFence: GeoFenceWithVisibleState) {
        postMenuEvent("EDIT")
        // The rights come from the last load and are read at click time.
        navigator.editGeoFence(geoFence, null, canCrud[geoFence.resourceId] == true, canCrudNotificationFlag)
    }

    override fun copyGeoFence(geoFence: GeoFenceWithVisibleState) {
        postMenuEvent("COPY")
        // Only a success reloads the list; a failure changes nothing on screen.
        copyGeoFence.params(geoFence.resourceId, geoFence.id).execute { it.either({}, { loadGeoFences() }) }
    }

    override fun deleteGeoFence(geoFence: GeoFenceWithVisibleState) {
        postMenuEvent("DELETE")
        deleteGeoFence.params(geoFence.resourceId, geoFence.id).execute { it.either({}, { loadGeoFences() }) }
    }
}
