/*
 * Walks a signed-in session and checks what reaches AnalyticsService, both its records and its
 * user id. The first part signs in through the form, then visits the map, a unit's popup menu and
 * a notification chip. It checks that those records appear in that order. After clearing the
 * records, it switches tabs and opens and leaves pushed screens to check which screen records
 * appear. find locates views by text and can climb to the RecyclerView row that holds them.
 */
package com.jalberix.wialon.reports

import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.stubs.*
import com.jalberix.wialon.stubs.map.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class AnalyticsJobTest {

    private fun click(activity: MainActivity, view: View) {
        view.performClick()
        settle(activity) { true }
    }

    /** The view showing [text] and, with [row], its ancestor that is a list row. */
    private fun find(view: View, text: String, row: Boolean = false): View? = when {
        // Prefix match, so a label with a suffix still counts.
        view is TextView && view.text.startsWith(text) -> view
        // The recursive call leaves row false, so only the outermost call climbs. The climb stops
        // at the first ancestor whose parent is a RecyclerView and throws if there is none.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }?.let { found -> if (row) generateSequence(found) { it.parent as? View }.first { it.parent is RecyclerView } else found }

    @Test
    fun signInMapCopyAndChipReachTheAnalyticsServiceInOrder() {
        // No user is given, so the sign-in form is filled in and submitted through its views.
        val activity = startApp(DATA)
        activity.findViewById<EditText>(R.id.userName)!!.setText("ann")
        activity.findViewById<EditText>(R.id.password)!!.setText("secret")
        click(activity, activity.findViewById(R.id.signInButton)!!)
        assertTrue(settle(activity) { "Truck 1" in it })

        click(activity, activity.findViewById(R.id.mapButton)!!)
        click(activity, activity.findViewById(R.id.unitsButton)!!)
        click(activity, find(activity.window.decorView, "Truck 1", row = true)!!)
        // The popup item's listener is called directly with the Copy coordinates item.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        val copy = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == "Copy coordinates" }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(copy)
        click(activity, activity.findViewById(R.id.notificationsButton)!!)
        click(activity, find(activity.findViewById(R.id.notificationsChips)!!, "alarm")!!)

        // Only records that start with one of these prefixes are kept, in the order they were
        // recorded. Other records in between do not matter, but the order does.
        val wanted = listOf("event:font_scale", "screen:path_map", "event:unit_menu type=COPY_COORDINATES", "event:path_notifications_filter")
        assertEquals(wanted, AnalyticsService.records.mapNotNull { record -> wanted.find { record.startsWith(it) } })
        assertEquals("ann", AnalyticsService.userId)

        // Tabs shown by their buttons or back from a pushed screen track their screen once; hidden ones nothing.
        AnalyticsService.clear()
        val back = { activity.onBackPressed(); settle(activity) { true } }
        // Five taps: geofences, units, map, the notifications tab, then its settings. Back returns
        // to notifications.
        for (id in listOf(R.id.geoFencesButton, R.id.unitsButton, R.id.mapButton, R.id.notificationsButton, R.id.notificationsSettings))
            click(activity, activity.findViewById(id)!!)
        back()
        click(activity, activity.findViewById(R.id.unitsButton)!!)
        assertTrue("Group 9" in texts(activity.window.decorView))
        // Settings opened through the navigator from the units tab, then left with back.
        activity.component.appNavigator.showNotificationSettings()
        settle(activity) { true }
        back()
        // The units tab and the settings screen add no screen records. The second notifications
        // comes from leaving settings.
        assertEquals(listOf("geofences", "map", "notifications", "notifications"),
            AnalyticsService.records.filter { it.startsWith("screen:") }.map { it.substringAfter("path_") })
        click(activity, activity.findViewById(R.id.mapButton)!!)
        // The map tab, shown again, holds Truck 1's marker.
        assertEquals(listOf("Truck 1"), activity.findViewById<MapView>(R.id.mapView)!!.markers.map { it.name })
    }

    companion object {
        /**
         * One unit with one position, in Group 9, and one alarm message.
         */
        const val DATA = """{"accounts":[{"user":"ann","password":"secret","userId":1,"rights":{"100":{"notifications":true}}}],
            "units":[{"id":1,"name":"Truck 1","messages":[{"time":-60,"lat":52.5,"lon":13.4,"speed":30}]}],
            "groups":[{"id":9,"name":"Group 9","unitIds":[1]}],"resources":[{"id":100,"name":"Main"}],
            "messages":[{"time":-60,"unitId":1,"name":"alarm","text":"Alarm pressed"}]}"""
    }
}
