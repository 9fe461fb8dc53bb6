package com.jalberix.wialon.presentation.main.units

import android.view.*
import android.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.presentation.model.*

/** What a unit's menu does; the lists that show units implement it. */
interface UnitMenuActions {
    fun info(unit: UnitModel)
    fun report(unit: UnitModel)
    fun copyCoordinates(unit: UnitModel)
    fun shareLocation(unit: UnitModel)
    fun navigate(unit: UnitModel)
}

/** The text copyCoordinates puts on the clipboard: "lat, lon". */
fun coordinatesText(unit: UnitModel) = "${unit.latitude}, ${unit.longitude}"

/** A unit's menu: info and report, and the position actions only when the unit has both coordinates. */
fun showUnitMenu(anchor: View, unit: UnitModel, reportEnabled: Boolean, actions: UnitMenuActions) {
    val popup = PopupMenu(anchor.context, anchor)
    // Both coordinates are required, matching the position text shown in the unit row.
    val positioned = unit.latitude != null && unit.longitude != null
    val items = listOf(R.string.unit_menu_info, R.string.unit_menu_report) +
            if (positioned) listOf(R.string.unit_menu_copy, R.string.unit_menu_share, R.string.unit_menu_navigate) else emptyList()
    // String resource ids double as item ids and titles, and the click handler matches on them.
    items.forEach { popup.menu.add(0, it, 0, it) }
    // The report item is always present; only its enabled flag changes.
    popup.menu.findItem(R.string.unit_menu_report).isEnabled = reportEnabled
    // Any id not matched above falls through to navigate, which only a positioned menu contains.
    popup.setOnMenuItemClickListener { item ->
        when (item.itemId) {
            R.string.unit_menu_info -> actions.info(unit)
            R.string.unit_menu_report -> actions.report(unit)
            R.string.unit_menu_copy -> actions.copyCoordinates(unit)
            R.string.unit_menu_share -> actions.shareLocation(unit)
            else -> actions.navigate(unit)
        }
        // Returning true marks the click as consumed.
        true
    }
    popup.show()
}
