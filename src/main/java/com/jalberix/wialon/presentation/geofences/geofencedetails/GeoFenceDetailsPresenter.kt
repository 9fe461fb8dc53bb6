/*
 * Presenter for a geofence detail screen that turns view requests into domain use-case calls and
 * sends their successful results back to the view. Each method sets the parameters on its injected
 * use case, runs it with execute, and unpacks the result with fold. The first fold branch is
 * always empty, so failures are silently dropped and the view is never told about them. Success
 * values reach the view only through ifViewAttached, so results that arrive after the view
 * detaches are discarded.
 */
package com.jalberix.wialon.presentation.geofences.geofencedetails

import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.entities.geofences.GeoFenceDetails
import com.jalberix.wialon.domain.entities.geofences.GeoFencePoint
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.GetCurrentResourceMeasure
import com.jalberix.wialon.domain.interactor.GetResourceMeasure
import com.jalberix.wialon.domain.interactor.ResolveAddress
import com.jalberix.wialon.domain.interactor.geofence.ChangeGeoFenceVisibility
import com.jalberix.wialon.domain.interactor.geofence.CreateGeoFence
import com.jalberix.wialon.domain.interactor.geofence.LoadGeoFenceDetails
import com.jalberix.wialon.domain.interactor.geofence.UpdateGeoFence
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.geofences.GeoFenceWithVisibleState
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import javax.inject.Inject

class GeoFenceDetailsPresenter @Inject constructor(private val navigator: AppNavigator,
                                                   private val loadGeoFenceDetails: LoadGeoFenceDetails,
                                                   private val updateGeoFence: UpdateGeoFence,
                                                   private val createGeoFence: CreateGeoFence,
                                                   private val resolveAddress: ResolveAddress,
                                                   private val getResourceMeasure: GetResourceMeasure,
                                                   private val getCurrentResourceMeasure: GetCurrentResourceMeasure,
                                                   private val changeGeoFenceVisibility: ChangeGeoFenceVisibility,
                                                   private val analyticsPostEvent: AnalyticsPostEvent)
    : MvpBasePresenter<GeoFenceDetailsContract.ContractView>(), GeoFenceDetailsContract.Presenter {

    /**
     * The callback ignores the result entirely, so an analytics failure has no effect on the
     * screen.
     */
    override fun postAnalyticsEvent(name: String) {
        analyticsPostEvent.params(AnalyticsEvent(name)).execute {}
    }

    override fun loadGeoFenceDetails(item: GeoFenceWithVisibleState) {
            // The geofence is looked up by both its resource id and its own id taken from the list
            // item; the details are shown only if the load succeeds.
            loadGeoFenceDetails.params(item.resourceId, item.id, true)
                    .execute { result ->
                        result.fold({}, { details ->
                            ifViewAttached { view -> view.showGeoFenceDetails(details) }
                        })
                    }
    }

    override fun updateGeoFence(geoFence: GeoFenceDetails, currentName: String?, currentDescription: String?,
                                minVisibility: Int?, maxVisibility: Int?, type: Int, icon: String?,
                                currentColor: Int?, point: GeoFencePoint?, isFromNotification: Boolean) {

        // Builds a new GeoFenceDetails in which each nullable argument falls back to the stored
        // value. For example, a null currentName keeps geoFence.name, while maxVisibility 15
        // replaces maxVisibleZoom. The two null arguments are passed positionally exactly as
        // written.
        updateGeoFence.params(
                GeoFenceDetails(
                        geoFence.resourceId,
                        geoFence.geoFenceId,
                        currentName ?: geoFence.name,
                        currentColor ?: geoFence.color,
                        null,
                        minVisibility ?: geoFence.minVisibleZoom,
                        maxVisibility ?: geoFence.maxVisibleZoom,
                        null,
                        currentDescription ?: geoFence.description
                ).apply {
                    // A picked point replaces all existing points of the geofence
                    points = if (point != null) {
                        listOf(point)
                    } else {
                        // Without a picked point the existing points are kept, and toList gives
                        // the new object its own list instead of sharing the original one.
                        geoFence.points
                    }.toList()
                    // wParam is copied unchanged, type always takes the caller's value even if it
                    // differs from the stored one, and a null icon is stored as an empty string.
                    wParam = geoFence.wParam
                    this.type = type
                    this.icon = icon.orEmpty()
                }
        ).execute { result ->
            result.fold({}, {
                // The view closes only after the update succeeds, with isFromNotification passed
                // through; on failure the screen stays open with no message.
                ifViewAttached { view -> view.close(isFromNotification) }
            })
        }
    }

    override fun getResourceMeasure(resourceId: Long?) {
        // With a known resource id that resource's measure is fetched; a null id falls back to the
        // current resource's measure instead.
        if (resourceId != null) {
            getResourceMeasure.param(resourceId)
                .execute { result ->
                    result.fold({}, { resourceMeasure ->
                        ifViewAttached { view -> view.showResourceMeasure(resourceMeasure) }
                    })
                }
        } else {
            // This use case can succeed with a null measure, and in that case nothing is shown.
            getCurrentResourceMeasure
                .execute { result ->
                    result.fold({}, { resourceMeasure ->
                        resourceMeasure?.let { measure ->
                            ifViewAttached { view -> view.showResourceMeasure(measure) }
                        }
                    })
                }
        }
    }

    override fun resolveAddress(latitude: Double, longitude: Double) {
        // Turns the coordinates into an address for display, and shows nothing if resolution
        // fails.
        resolveAddress.params(latitude, longitude).execute { result ->
            result.fold({}, { address ->
                ifViewAttached { view -> view.showGeoFenceAddress(address) }
            })
        }
    }

    override fun createGeoFence(currentName: String, currentDescription: String,
                                minVisibility: Int, maxVisibility: Int,
                                currentColor: Int?, point: GeoFencePoint, isFromNotification: Boolean) {
        // Although currentColor is declared nullable, the !! means a null value throws before any
        // creation request is made, so callers must supply a color.
        createGeoFence.params(currentName, currentDescription, minVisibility,
                maxVisibility, currentColor!!, point)
                .execute { result ->
                    result.fold({}, {
                        // As with an update, the view closes only on success, and
                        // isFromNotification is forwarded unchanged.
                        ifViewAttached { view -> view.close(isFromNotification) }
                    })
                }
    }
}
