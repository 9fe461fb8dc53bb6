/*
 * Turns geofence operations into use cases: most of them pass their stored arguments to one
 * GeoFencesRepository call, while visibility is kept in the app settings.
 * GetGeoFencesWithVisibility joins the two by asking the settings about each geofence the
 * repository lists, and ChangeGeoFenceVisibility writes the flag and then posts USER_UPDATE.
 * DeleteGeoFence and CopyGeoFence share the resource id and geofence id fields of GeoFenceUseCase,
 * which its params fills.
 */
package com.jalberix.wialon.domain.interactor.geofence

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.domain.event.*
import com.jalberix.wialon.domain.repository.*
import javax.inject.Inject

class CanCrudGeoFences @Inject constructor(private val repository: GeoFencesRepository) : UseCase<Map<Long, Boolean>>() {
    override fun run() = repository.canCrudGeoFences()
}

class GetGeoFences @Inject constructor(private val repository: GeoFencesRepository) : UseCase<List<Geofence>>() {
    override fun run() = repository.getGeoFences()
}

/** Each geofence with whether the map shows it (kept in the app settings). */
class GetGeoFencesWithVisibility @Inject constructor(private val repository: GeoFencesRepository,
                                                     private val settings: AppSettingsRepository) : UseCase<List<Pair<Geofence, Boolean>>>() {
    /**
     * Only the geofence load can fail, since isGeoFenceVisible returns a plain Boolean. A list of
     * two geofences yields two pairs, in the repository's order.
     */
    override fun run() = repository.getGeoFences().either({ Either.Left(it) }, { list ->
        Either.Right(list.map { it to settings.isGeoFenceVisible(it.resourceId, it.id) })
    })
}

/** Shows or hides a geofence on the map; the map reloads on USER_UPDATE. */
class ChangeGeoFenceVisibility @Inject constructor(private val settings: AppSettingsRepository,
                                                   private val observable: EventObservable) : UseCase<Unit>() {
    private var resourceId = 0L
    private var id = 0L
    /**
     * Defaults to true, so an execute without params marks geofence 0 of resource 0 visible.
     */
    private var visible = true
    fun params(resourceId: Long, id: Long, visible: Boolean) = apply {
        this.resourceId = resourceId
        this.id = id
        this.visible = visible
    }
    /**
     * The settings result is returned unchanged, and USER_UPDATE follows only a successful write.
     */
    override fun run() = settings.setGeoFenceVisible(resourceId, id, visible).also { result ->
        result.either({}, { observable.post(Event.USER_UPDATE) })
    }
}

class LoadGeoFenceDetails @Inject constructor(private val repository: GeoFencesRepository) : UseCase<GeoFenceDetails>() {
    private var resourceId = 0L
    private var id = 0L
    /**
     * True unless params sets it otherwise, and handed to loadDetails as it is.
     */
    private var withPoints = true
    fun params(resourceId: Long, id: Long, withPoints: Boolean) = apply {
        this.resourceId = resourceId
        this.id = id
        this.withPoints = withPoints
    }
    override fun run() = repository.loadDetails(resourceId, id, withPoints)
}

class UpdateGeoFence @Inject constructor(private val repository: GeoFencesRepository) : UseCase<Unit>() {
    /**
     * lateinit, so an execute before params throws when run reads this field.
     */
    private lateinit var details: GeoFenceDetails
    fun params(details: GeoFenceDetails) = apply { this.details = details }
    override fun run() = repository.update(details)
}

class CreateGeoFence @Inject constructor(private val repository: GeoFencesRepository) : UseCase<Geofence>() {
    private var name = ""
    private var description = ""
    private var minZoom = 0
    private var maxZoom = 0
    private var color = 0
    /**
     * Like details above, this field has no default, so params is required before execute; the
     * other fields fall back to empty strings and zeros.
     */
    private lateinit var point: GeoFencePoint
    fun params(name: String, description: String, minZoom: Int, maxZoom: Int, color: Int, point: GeoFencePoint) = apply {
        this.name = name
        this.description = description
        this.minZoom = minZoom
        this.maxZoom = maxZoom
        this.color = color
        this.point = point
    }
    override fun run() = repository.create(name, description, minZoom, maxZoom, color, point)
}

/** A use case on one geofence, given by its resource and id. */
abstract class GeoFenceUseCase<T>(protected val repository: GeoFencesRepository) : UseCase<T>() {
    protected var resourceId = 0L
    protected var id = 0L
    /**
     * Returns this instance typed as GeoFenceUseCase<T>, so params(...).execute() chains for both
     * subclasses.
     */
    fun params(resourceId: Long, id: Long) = apply {
        this.resourceId = resourceId
        this.id = id
    }
}

class DeleteGeoFence @Inject constructor(repository: GeoFencesRepository) : GeoFenceUseCase<Unit>(repository) {
    override fun run() = repository.delete(resourceId, id)
}

class CopyGeoFence @Inject constructor(repository: GeoFencesRepository) : GeoFenceUseCase<Geofence>(repository) {
    override fun run() = repository.copy(resourceId, id)
}
