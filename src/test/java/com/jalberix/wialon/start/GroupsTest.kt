/*
 * Checks the units tab, which lists groups with their units, and the popup menu of each unit row.
 * signedIn starts the app for ann and waits until Truck 1 shows. rowOf finds the RecyclerView row
 * holding a text; menu taps that row and takes Robolectric's latest popup, and choose calls the
 * menu's click listener for a title. The tests check natural sort order, live position updates,
 * the clipboard and geo intents, navigation to unit info and reports, and updateGroupsItems on its
 * own.
 */
package com.jalberix.wialon.start

import android.content.*
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.main.groups.*
import com.jalberix.wialon.presentation.reports.*
import com.jalberix.wialon.presentation.unitinfo.*
import com.jalberix.wialon.stubs.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The 1000dp tall screen gives room for every group and unit row at once, so texts sees the full
 * lists.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class GroupsTest {

    private fun signedIn() = startApp(DATA, "ann").also { settle(it) { "Truck 1" in it } }

    /** The list row holding the first text view with this text. */
    private fun rowOf(activity: MainActivity, text: String): View {
        // Depth-first search, where the first text view whose text equals the given text wins.
        fun find(view: View): View? = if (view is TextView && view.text == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Climbs from that view to the ancestor whose parent is the RecyclerView. With no match
        // the sequence is empty and first throws.
        return generateSequence(find(activity.window.decorView)) { it.parent as? View }.first { it.parent is RecyclerView }
    }

    private fun menu(activity: MainActivity, unit: String): PopupMenu {
        rowOf(activity, unit).performClick()
        return ShadowPopupMenu.getLatestPopupMenu()
    }

    private fun titles(menu: PopupMenu) = (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() }

    private fun choose(activity: MainActivity, menu: PopupMenu, title: String) {
        // The item is looked up by its title, so the check does not depend on menu order.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(titles(menu).indexOf(title)))
        settle(activity) { true }
    }

    @Test
    fun unitsTabListsGroupsInNaturalOrderAndFollowsMoves() {
        val activity = signedIn()
        // Group 9 comes before Group 10, and units sort as Truck 1, Truck 2, Truck 10. Each unit
        // row gives name, position and speed, and each group row gives its name and Report.
        assertEquals(listOf("Group 9", "Report", "Truck 1", "no position", "0 km/h", "Truck 2", "52.6, 13.5", "0 km/h",
            "Truck 10", "52.5, 13.4", "30 km/h", "Group 10", "Report", "Truck 2", "52.6, 13.5", "0 km/h", "Truck 10", "52.5, 13.4", "30 km/h"),
            texts(activity.findViewById(R.id.groupsRecyclerView)!!))

        // Moving Truck 2 is expected to update its position text.
        FleetServer.instance.moveUnit(2, 52.61, 13.52, 44)
        assertTrue(poll(activity) { "52.61, 13.52" in it })

        val menu = menu(activity, "Truck 2")
        // Truck 2, which has a position, gets five items.
        assertEquals(listOf("Info", "Report", "Copy coordinates", "Share location", "Navigation apps"), titles(menu))
        choose(activity, menu, "Copy coordinates")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("52.61, 13.52", clipboard.primaryClip!!.getItemAt(0).text)
        choose(activity, menu(activity, "Truck 2"), "Navigation apps")
        // Navigation apps starts a chooser whose wrapped intent has a geo: URI.
        val chooser = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("geo", chooser.data!!.scheme)
        // Truck 1 has no position and gets only Info and Report.
        assertEquals(listOf("Info", "Report"), titles(menu(activity, "Truck 1")))
        choose(activity, menu(activity, "Truck 1"), "Info")
        assertTrue(top(activity) is UnitInfoController)
        assertTrue("Truck 1" in texts(activity.window.decorView))
        activity.onBackPressed()
        settle(activity) { true }
        // After unit info is closed, the list still follows moves.
        FleetServer.instance.moveUnit(2, 52.62, 13.52, 4)
        assertTrue(poll(activity) { "52.62, 13.52" in it })
    }

    @Test
    fun groupsAndUnitsSortNaturallyWithUnitIdsInChildOrder() {
        // Ids 1, 2 and 3 are Truck 10, truck 2 and Truck 1. Group 9 gets all but the first key,
        // Truck 10.
        val units = listOf(AppUnit(1, "Truck 10"), AppUnit(2, "truck 2"), AppUnit(3, "Truck 1")).associateWith { UnitState() }
        val groups = updateGroupsItems(mapOf(Group(10, "Group 10") to units, Group(9, "Group 9") to units - units.keys.first()))
        // Groups sort naturally, 9 before 10. Units sort naturally regardless of case, and unitIds
        // follow that child order: 3, 2, 1 for Group 10 and 3, 2 for Group 9.
        assertEquals(listOf("Group 9", "Group 10"), groups.map { it.name })
        assertEquals(listOf("Truck 1", "truck 2", "Truck 10"), groups[1].child.map { it.name })
        assertEquals(listOf(3L, 2L, 1L), groups[1].unitIds)
        assertEquals(listOf(3L, 2L), groups[0].unitIds)
    }

    @Test
    fun reportFromUnitMenuSendsTheUnitAndFromGroupTheGroup() {
        val activity = signedIn()
        choose(activity, menu(activity, "Truck 2"), "Report")
        val fromUnit = top(activity) as ReportsController
        // From the unit menu, the args hold a single long, the unit id 2.
        assertEquals(listOf(2L), fromUnit.args.keySet().map { fromUnit.args.getLong(it) })
        activity.onBackPressed()
        settle(activity) { "Group 9" in it }
        // The group row's Report button passes the group id 9.
        rowOf(activity, "Group 9").findViewById<View>(R.id.groupReport)!!.performClick()
        settle(activity) { true }
        val fromGroup = top(activity) as ReportsController
        assertEquals(listOf(9L), fromGroup.args.keySet().map { fromGroup.args.getLong(it) })
        // Each path logs its own REPORT_FROM_MENU event.
        assertEquals(listOf("event:unit_menu type=REPORT_FROM_MENU", "event:group_menu type=REPORT_FROM_MENU"),
            AnalyticsService.records.filter { "REPORT" in it })
    }
}
