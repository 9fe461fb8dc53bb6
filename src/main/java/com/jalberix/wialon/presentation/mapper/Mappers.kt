/*
 * Turns domain units and groups into the models the lists and map show, and sorts those models by
 * name in natural order.
 */
package com.jalberix.wialon.presentation.mapper

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.presentation.model.*

fun AppUnit.toUnitModel(state: UnitState? = null) =
    UnitModel(id, name, iconUrl, latitude, longitude, state?.speed ?: 0, state?.time)

/** One group row per group, its units in the map's order. */
fun Map<Group, Map<AppUnit, UnitState>>.convertToGroupsRecyclerItems(): List<GroupModel> = map { (group, units) ->
    val child = units.map { (unit, state) -> unit.toUnitModel(state) }.toMutableList()
    // unitIds is taken from child after mapping, so both start with the same ids in the same
    // order.
    GroupModel(group.id, group.name, child, child.map { it.id }.toMutableList())
}

fun List<UnitModel>.unitNaturalOrderSort(): List<UnitModel> = sortedWith(compareBy(NaturalOrderComparator()) { it.name })

fun List<GroupModel>.groupNaturalOrderSort(): List<GroupModel> = sortedWith(compareBy(NaturalOrderComparator()) { it.name })
