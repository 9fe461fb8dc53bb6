/*
 * Maps the fleet server's resources and zones to geofence entities, running every call through
 * ServerSession so that a lost session is re-established. Geofences are spread across resources,
 * so each one carries its resource id, and edits, deletes and copies address a zone by that pair.
 */
package com.jalberix.wialon.data.repository.geofences

import com.jalberix.wialon.data.repository.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.domain.repository.*
import com.jalberix.wialon.stubs.*
import kotlin.math.PI

class GeoFencesRepositoryImpl(private val server: ServerSession) : GeoFencesRepository {
    /**
     * Flattens the zones of all resources into one list.
     */
    override fun getGeoFences() = server.call { sid -> resources(sid).flatMap { r -> r.geofences.map { it.toGeofence(r.id) } } }

    /**
     * Keeps only the rights entries whose geofences right is set, each mapped to true. An empty
     * map means no editing rights anywhere.
     */
    override fun canCrudGeoFences() = server.call { sid -> rights(sid).filterValues { it.geofences }.mapValues { true } }

    /** Area (m²) and perimeter (m) are given for circles only. */
    override fun loadDetails(resourceId: Long, id: Long, withPoints: Boolean) = server.call { sid ->
        val z = zone(sid, resourceId, id)
        // Only type 3 zones get a radius, taken from the first point. For example, radius 100
        // gives an area of about 31416 and a perimeter of about 628.3; other types get null for
        // both.
        val r = z.points.firstOrNull()?.radius?.toDouble()?.takeIf { z.type == 3 }
        GeoFenceDetails(resourceId, id, z.name, z.color, r?.let { PI * it * it }, z.minZoom, z.maxZoom, r?.let { 2 * PI * it }, z.description).apply {
            points = if (withPoints) z.points.map { GeoFencePoint(it.lat, it.lon, it.radius) } else emptyList()
            wParam = z.wParam
            type = z.type
        }
    }

    override fun update(details: GeoFenceDetails) = server.call { sid ->
        with(details) {
            // Rebuilds the full zone from the details, including their points list and wParam as
            // they stand on the object.
            updateZone(sid, resourceId, Zone(geoFenceId, name, description, color, type, zonePoints(points), wParam, minVisibleZoom, maxVisibleZoom))
        }
    }

    /** A circle around the point, in the first resource where the user may edit geofences. */
    override fun create(name: String, description: String, minZoom: Int, maxZoom: Int, color: Int, point: GeoFencePoint) = server.call { sid ->
        createZone(sid, Zone(0, name, description, color, 3, zonePoints(listOf(point)), 0, minZoom, maxZoom)).let { (r, z) -> z.toGeofence(r) }
    }

    override fun delete(resourceId: Long, id: Long) = server.call { deleteZone(it, resourceId, id) }

    /**
     * The copy is mapped with the resource id that was passed in.
     */
    override fun copy(resourceId: Long, id: Long) = server.call { copyZone(it, resourceId, id).toGeofence(resourceId) }

    /**
     * Makes one resources request, then one unitsInside request per geofence.
     */
    override fun getGeoFencesWithUnits() = server.call { sid ->
        resources(sid).flatMap { r ->
            r.geofences.map { z -> GeoFenceWithUnits(z.toGeofence(r.id), unitsInside(sid, r.id, z.id).map { it.toAppUnit() }) }
        }
    }

    /**
     * Converts to the mutable list that Zone takes.
     */
    private fun zonePoints(points: List<GeoFencePoint>) = points.map { ZonePoint(it.latitude, it.longitude, it.radius) }.toMutableList()

    private fun Zone.toGeofence(resourceId: Long) =
        Geofence(id, resourceId, name, color, type, points.map { GeoFencePoint(it.lat, it.lon, it.radius) })
}
