/*
 * Turns grouped units into models for the groups list. Each group's units are re-sorted by natural
 * name order, its unitIds are rebuilt in that same order, and the groups themselves are returned
 * in natural order.
 */
package com.jalberix.wialon.presentation.main.groups

import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Group
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.presentation.mapper.convertToGroupsRecyclerItems
import com.jalberix.wialon.presentation.mapper.groupNaturalOrderSort
import com.jalberix.wialon.presentation.mapper.unitNaturalOrderSort
import com.jalberix.wialon.presentation.model.GroupModel
import com.jalberix.wialon.presentation.model.UnitModel

internal fun updateGroupsItems(map: Map<Group, Map<AppUnit, UnitState>>): List<GroupModel> {
    val groupsItems = map.convertToGroupsRecyclerItems()
    groupsItems.forEach {
        val listSortedByName = ArrayList<UnitModel>()
        // The sorted units are copied first, so clearing child cannot affect the list used to
        // refill it.
        listSortedByName.addAll(it.child.unitNaturalOrderSort())

        it.child.clear()
        it.child.addAll(listSortedByName)

        it.unitIds.clear()
        // After this step, unitIds[i] is the id of child[i].
        it.unitIds.addAll(listSortedByName.map { unitModel -> unitModel.id })

    }
    return groupsItems.groupNaturalOrderSort()
}
