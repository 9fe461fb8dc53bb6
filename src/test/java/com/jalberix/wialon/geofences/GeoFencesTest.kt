package com.jalberix.wialon.geofences

import android.os.*
import android.view.*
import android.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.dashboard.geofences.units.*
import com.jalberix.wialon.stubs.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A circle around units 1 and 2 (wParam 7), a polygon with no unit inside. */
private fun data(rights: Boolean) = """{"accounts":[{"user":"ann","password":"x","userId":1,
"rights":{"100":{"geofences":$rights,"notifications":$rights}}}],
"units":[{"id":1,"name":"Truck 1","messages":[{"time":-60,"lat":52.52,"lon":13.405,"speed":0}]},
{"id":2,"name":"Truck 2","messages":[{"time":-60,"lat":52.521,"lon":13.406,"speed":0}]},
{"id":3,"name":"Van 3","messages":[{"time":-60,"lat":52.6,"lon":13.6,"speed":0}]},{"id":4,"name":"Van 4"}],
"groups":[{"id":10,"name":"All","unitIds":[1,2,3,4]}],
"resources":[{"id":100,"name":"Fleet","geofences":[
{"id":1,"name":"Depot","color":0,"type":3,"wParam":7,"points":[{"lat":52.52,"lon":13.405,"radius":1000}]},
{"id":2,"name":"Airport","type":2,"points":[{"lat":52.36,"lon":13.49},{"lat":52.38,"lon":13.49},{"lat":52.38,"lon":13.53}]}]}]}"""

@RunWith(RobolectricTestRunner::class)
class GeoFencesTest {

    /**
     * Signs in through startApp and waits until both zone names show, so every test starts from a
     * loaded list.
     */
    private fun openTab(rights: Boolean): MainActivity {
        val activity = startApp(data(rights), "ann")
        activity.findViewById<View>(R.id.geoFencesButton)!!.performClick()
        assertTrue(settle(activity) { "Depot" in it && "Airport" in it })
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun zone() = FleetServer.instance.data.resources[0].geofences.first { it.id == 1L }

    @Test
    fun listsGeoFencesAndTheUnitsInsideOne() {
        val activity = openTab(rights = true)
        // With rights there is one Edit per zone, two in all.
        assertEquals(2, texts(activity.window.decorView).count { it == "Edit" })
        row(activity, "Depot").performClick()
        assertTrue(settle(activity) { "Truck 2" in it })
        assertTrue(top(activity) is GeoFencesUnitsController)
        val shown = texts(activity.window.decorView)
        // Trucks 1 and 2 lie within the 1000 m circle. Van 3 is about 9 km north, and Van 4 has no
        // messages, so neither is listed.
        assertTrue("Truck 1" in shown && "Van 3" !in shown && "Van 4" !in shown)

        FleetServer.instance.moveUnit(3, 52.5201, 13.4051, 10)
        assertTrue(poll(activity) { "Van 3" in it })

        activity.onBackPressed()
        settle(activity) { "Airport" in it }
        row(activity, "Depot").findViewById<View>(R.id.geoFenceEdit)!!.performClick()
        assertTrue(settle(activity) { "Radius: 1000 m" in it })
        val name = activity.findViewById<EditText>(R.id.geoFenceName)!!
        name.setText("")
        activity.findViewById<View>(R.id.geoFenceSave)!!.performClick()
        idle()
        // An empty name is refused before saving: the field shows the error and the server still
        // holds "Depot".
        assertEquals("Enter a name", name.error.toString())
        assertEquals("Depot", zone().name)
        name.setText("Yard")
        activity.findViewById<View>(R.id.geoFenceSave)!!.performClick()
        assertTrue(settle(activity) { "Yard" in it && "Airport" in it })
        // The rename leaves the zone's wParam at 7.
        assertEquals(7, zone().wParam)
    }

    @Test
    fun updateKeepsLoadedValuesForNullsAndAPointReplacesAllPoints() {
        val activity = openTab(rights = true)
        val presenter = activity.component.getGeoFenceDetailsPresenter()
        // The loaded details differ from the server's zone in color, zooms, description and
        // points, so the asserts show which values the update took from loaded.
        val loaded = GeoFenceDetails(100, 1, "Depot", 0x7F00FF00, null, 2, 17, null, "Gate").apply {
            points = listOf(GeoFencePoint(52.52, 13.405, 1000), GeoFencePoint(52.53, 13.41, 0))
            wParam = 7
            type = 3
        }
        // With every optional value null, the server ends up with loaded's name, description,
        // zooms, wParam, color and both points.
        presenter.updateGeoFence(loaded, null, null, null, null, 3, null, null, null, false)
        idle()
        zone().let {
            assertEquals(listOf("Depot", "Gate", "2", "17", "7", "2"),
                listOf(it.name, it.description, "${it.minZoom}", "${it.maxZoom}", "${it.wParam}", "${it.points.size}"))
            assertEquals(0x7F00FF00, it.color)
        }
        // Passing "Yard", 15 and one point: the name and max zoom take the passed values, the
        // other fields stay as loaded, and the single point replaces both loaded points.
        presenter.updateGeoFence(loaded, "Yard", null, null, 15, 3, null, null, GeoFencePoint(52.6, 13.6, 500), false)
        idle()
        zone().let {
            assertEquals(listOf("Yard", "Gate", "2", "15", "7"),
                listOf(it.name, it.description, "${it.minZoom}", "${it.maxZoom}", "${it.wParam}"))
            assertEquals(listOf(Triple(52.6, 13.6, 500)), it.points.map { p -> Triple(p.lat, p.lon, p.radius) })
        }
    }

    @Test
    fun withoutRightsNoEditCopyOrDelete() {
        val shown = texts(openTab(rights = false).window.decorView)
        // Without rights, none of Edit, Copy or Delete is shown anywhere on the screen.
        assertFalse(shown.any { it == "Edit" || it == "Copy" || it == "Delete" })
    }
}

/** The list row whose name is [name]. */
private fun row(activity: MainActivity, name: String): View {
    val found = ArrayList<View>()
    // findViewsWithText matches any view whose text contains the name, ignoring case, so the exact
    // comparison below picks the right one.
    activity.window.decorView.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT)
    // Climbs two parents from the name's text view to reach its row, so this relies on the row
    // layout nesting the name two levels deep.
    return found.first { (it as TextView).text.toString() == name }.parent.parent as View
}
