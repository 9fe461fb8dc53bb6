package com.jalberix.wialon.domain.interactor.dashboard

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.domain.repository.*
import javax.inject.Inject

/** The geofences with the units inside each. */
class GetDashboardGeoFences @Inject constructor(private val repository: GeoFencesRepository) : UseCase<List<GeoFenceWithUnits>>() {
    /**
     * Each entry pairs a geofence with the units the server finds inside it at the time of the
     * call.
     */
    override fun run() = repository.getGeoFencesWithUnits()
}

/** A motion status of units; only named by the motion-state contract. */
class UnitStatus
