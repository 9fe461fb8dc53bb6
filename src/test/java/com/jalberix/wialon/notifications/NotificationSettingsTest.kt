/*
 * Checks the notification settings screen and the template model behind it. The screen test opens
 * the Notifications tab on TEMPLATES, taps into settings and reads each template row as a name
 * followed by its hint. It then toggles, creates, validates, renames and deletes templates and
 * checks the data FleetServer holds. The hint test builds NotificationsTemplatesItemModel values
 * directly and checks getHint for each control type, measure system and malformed parameter
 * string. The last test writes a model to a Parcel and reads it back.
 */
package com.jalberix.wialon.notifications

import android.os.*
import android.view.*
import android.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.entities.NotificationType.GEOFENCES
import com.jalberix.wialon.domain.entities.NotificationType.PARAMETER_IN_MESSAGE
import com.jalberix.wialon.domain.entities.NotificationType.SOS
import com.jalberix.wialon.domain.entities.NotificationType.SPEED
import com.jalberix.wialon.domain.entities.NotificationType.SPEED_GIS
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.model.*
import com.jalberix.wialon.presentation.notifications.*
import com.jalberix.wialon.presentation.notifications.notificationsettings.notificationedit.*
import com.jalberix.wialon.stubs.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A metric resource with two zones and three templates, an imperial one with a disabled template. */
const val TEMPLATES = """{"accounts":[{"user":"ann","userId":1,"rights":{"100":{"notifications":true},"200":{"notifications":true}}}],
"resources":[{"id":100,"name":"Metric","geofences":[{"id":10,"name":"Zone 10","points":[{"lat":1,"lon":1,"radius":9}]},
{"id":9,"name":"Zone 9","points":[{"lat":1,"lon":1,"radius":9}]}],"templates":[{"id":1,"name":"Alarm","controlType":"SOS"},
{"id":2,"name":"Speed","controlType":"SPEED","controlParameters":"{\"min_speed\":\"60\",\"max_speed\":\"90\"}"},
{"id":4,"name":"Zones","controlType":"GEOFENCES","controlParameters":"{\"geozone_ids\":\"100_10,100_9\",\"type\":\"1\"}"}]},
{"id":200,"name":"Imperial","measure":2,"templates":[{"id":3,"name":"Road","controlType":"SPEED_GIS",
"controlParameters":"{\"speeding_tolerance\":\"10\"}","enabled":false}]}]}"""

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {

    /**
     * Non-empty texts of the settings list. Each template row gives its name followed by its hint,
     * so names sit at even indices.
     */
    private fun rows(a: MainActivity) = texts(a.findViewById<View>(R.id.settingsTemplates)!!).filter { it.isNotEmpty() }
    /**
     * Half the name's index is the row's child position; "Speed" at index 4 is child 2. This holds
     * only while each earlier row gives exactly two non-empty texts.
     */
    private fun row(a: MainActivity, name: String) = a.findViewById<ViewGroup>(R.id.settingsTemplates)!!.getChildAt(rows(a).indexOf(name) / 2)
    private fun tap(a: MainActivity, view: View) {
        view.performClick()
        settle(a) { true }
    }
    /**
     * Opens the editor by tapping the template's row, types the new name and taps the given
     * button, Save or Delete.
     */
    private fun edit(a: MainActivity, template: String, name: String, button: Int) {
        tap(a, row(a, template))
        a.findViewById<EditText>(R.id.editName)!!.setText(name)
        tap(a, a.findViewById(button)!!)
    }

    @Test
    fun templatesWithHintsSwitchCreateEditDelete() {
        val a = openNotifications(TEMPLATES)
        tap(a, a.findViewById(R.id.notificationsSettings)!!)
        // Rows are sorted by name across both resources. Road's 10 mph comes from the imperial
        // resource's tolerance. Zones lists Zone 9 before Zone 10, though its ids give 10 first,
        // and type 1 reads Out of geofence.
        assertEquals(listOf("Alarm", "Warning", "Road", "10 mph", "Speed", "60 km/h - 90 km/h", "Zones", "Zone 9, Zone 10 ●  Out of geofence"), rows(a))
        assertTrue("This device gets no pushes" in texts(a.window.decorView))
        // Road starts off because its template has enabled false.
        assertFalse(row(a, "Road").findViewById<Switch>(R.id.templateEnabled)!!.isChecked)
        // The switch change reaches FleetServer directly: Speed, in resource 0, is now disabled.
        tap(a, row(a, "Speed").findViewById(R.id.templateEnabled)!!)
        assertFalse(FleetServer.instance.data.resources[0].templates.first { it.name == "Speed" }.enabled)
        // A created template shows as New notification with the hint Warning, the same hint the
        // SOS template Alarm shows.
        tap(a, a.findViewById(R.id.settingsCreate)!!)
        assertEquals("Warning", rows(a)[rows(a).indexOf("New notification") + 1])
        // A name of one space is refused: the editor stays on top and shows Enter a name.
        edit(a, "New notification", " ", R.id.editSave)
        assertTrue(top(a) is NotificationEditController && "Enter a name." in texts(a.window.decorView))
        a.findViewById<EditText>(R.id.editName)!!.setText("Panic")
        tap(a, a.findViewById(R.id.editSave)!!)
        // Even indices keep only names, so Panic has taken the place of New notification in sorted
        // order.
        assertEquals(listOf("Alarm", "Panic", "Road", "Speed", "Zones"), rows(a).filterIndexed { i, _ -> i % 2 == 0 })
        // Delete ignores the typed name, and Road leaves the imperial resource on the server.
        edit(a, "Road", "Road", R.id.editDelete)
        assertEquals(listOf("Alarm", "Panic", "Speed", "Zones"), FleetServer.instance.data.resources.flatMap { it.templates }.map { it.name }.sorted())
    }

    @Test
    fun hintsOfEachControlType() {
        // Both zones belong to resource 100, and the hint resolves geozone ids against this list.
        val zones = listOf(Geofence(10, 100, "Zone 10"), Geofence(9, 100, "Zone 9"))
        // Builds a model with only the control type, parameters and measure set, and returns its
        // hint; measure defaults to 0.
        fun hint(type: NotificationType?, params: String, measure: Int = 0) = NotificationsTemplatesItemModel(name = "n", text = "",
            items = mutableListOf(), controlType = type, controlParameters = params, userMeasureSystem = measure)
            .getHint(RuntimeEnvironment.getApplication(), zones)
        val speeds = """{"min_speed":"59.9","max_speed":"90"}"""
        val param = """{"kind":"1","lower_bound":"11","upper_bound":"30","param":"pwr","type":"%s"}"""
        val zone = """{"geozone_ids":"%s","type":"0"}"""
        // 59.9 shows as 59, not 60. Measure 2 gives mph, while 0 and 3 give km/h. A missing
        // max_speed, unparsable JSON, a JSON array and a null control type all give an empty hint.
        assertEquals(listOf("Warning", "59 km/h - 90 km/h", "59 mph - 90 mph", "59 km/h - 90 km/h", "", "", "", ""),
            listOf(hint(SOS, "{}"), hint(SPEED, speeds), hint(SPEED, speeds, 2), hint(SPEED, speeds, 3),
                hint(SPEED, """{"min_speed":"1"}"""), hint(SPEED, "{oops"), hint(SPEED, "[1]"), hint(null, speeds)))
        // A numeric tolerance shows with km/h at measure 0; a blank or missing one reads Default
        // speed.
        assertEquals(listOf("10 km/h", "Default speed", "Default speed"), listOf(hint(SPEED_GIS, """{"speeding_tolerance":"10"}"""),
            hint(SPEED_GIS, """{"speeding_tolerance":" "}"""), hint(SPEED_GIS, "{}")))
        // Type 0 reads in range and type 1 out of range. A parameter string without bounds, name
        // and type gives an empty hint.
        assertEquals(listOf("pwr ●  11 - 30 ● in range", "pwr ●  11 - 30 ● out of range", ""), listOf(hint(PARAMETER_IN_MESSAGE,
            param.format("0")), hint(PARAMETER_IN_MESSAGE, param.format("1")), hint(PARAMETER_IN_MESSAGE, """{"kind":"1"}""")))
        // The unknown zone 77 is dropped from the names, which leaves an empty name list when it
        // is the only id. A non-numeric id or a missing type empties the whole hint.
        assertEquals(listOf("Zone 9, Zone 10 ●  In geofence", "Zone 10 ●  In geofence", " ●  In geofence", "", ""),
            listOf(hint(GEOFENCES, zone.format("100_10,100_9")), hint(GEOFENCES, zone.format("100_10,100_77")),
                hint(GEOFENCES, zone.format("100_77")), hint(GEOFENCES, zone.format("100_x")), hint(GEOFENCES, """{"geozone_ids":"100_9"}""")))
        // The resource part of the id is 1, not the zones' 100, yet the hint still names Zone 9.
        assertEquals("Zone 9 ●  Out of geofence", hint(GEOFENCES, """{"geozone_ids":"1_9","type":"1"}"""))
    }

    @Test
    fun parcelRoundTrip() {
        val model = NotificationsTemplatesItemModel(7, "Zones", "text", 3, mutableListOf(ItemModel(1, "Truck 1"), ItemModel(2, "Van 2")),
            "actions", null, "{}", 2)
        // The position is rewound to 0 after writing; otherwise createFromParcel would start
        // reading at the end of the data.
        val parcel = Parcel.obtain().apply {
            model.writeToParcel(this, 0)
            setDataPosition(0)
        }
        val copy = NotificationsTemplatesItemModel.CREATOR.createFromParcel(parcel)!!
        // Every field is compared in constructor order, and controlType, which was null, must come
        // back null.
        with(model) { assertEquals(listOf(id, name, text, flags, items, actions, null, controlParameters, userMeasureSystem),
            with(copy) { listOf(id, name, text, flags, items, actions, controlType, controlParameters, userMeasureSystem) }) }
    }
}
