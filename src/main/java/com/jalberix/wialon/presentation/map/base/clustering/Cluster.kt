package com.jalberix.wialon.presentation.map.base.clustering

import android.graphics.PointF
import com.jalberix.wialon.presentation.map.base.entities.*
import kotlin.math.hypot

/** Markers drawn as one; it sits at their mean position. */
class Cluster(val items: List<UnitMarker>) {
    val latitude get() = items.map { it.latitude }.average()
    val longitude get() = items.map { it.longitude }.average()
}

/**
 * Groups the markers in their order: one closer than [distancePx] on screen (as [project] places it)
 * to the first marker of a group joins that group, otherwise it starts a new one.
 */
fun clusterMarkers(markers: List<UnitMarker>, distancePx: Float, project: (UnitMarker) -> PointF): List<Cluster> {
    val groups = mutableListOf<Pair<PointF, MutableList<UnitMarker>>>()
    for (marker in markers) {
        val p = project(marker)
        // Distance is measured to the group's first marker, not to its centre, and the marker
        // joins the first group in range. With distancePx 50 and markers at x 0, 40, 80: 40 joins
        // 0, and 80 is 80 from 0, so it starts a new group.
        groups.find { hypot(it.first.x - p.x, it.first.y - p.y) < distancePx }?.second?.add(marker)
            ?: groups.add(p to mutableListOf(marker))
    }
    return groups.map { Cluster(it.second) }
}
