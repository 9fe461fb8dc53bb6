/*
 * Checks the reports screen opened for a unit or a group. It covers the template list, the
 * executing flag during a run, the table computed from today's messages, empty days, missing
 * templates and a failed run. open signs in on DATA and asks the navigator for the report with a
 * unit or group id. It then waits until the expected text shows. run selects a template row and
 * taps Run, and executing reads the flag through IsReportExecuting over the activity's reports
 * repository.
 */
package com.jalberix.wialon.reports

import android.os.*
import android.view.*
import android.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.domain.interactor.reports.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.stubs.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    /** Opens the report screen for the ids as the unit and group menus do, once it shows [text]. */
    private fun open(user: String, ids: List<Long?>, text: String): MainActivity = startApp(DATA, user).also {
        // The list is [unit id, null] for a unit and [null, group id] for a group, as the tests
        // pass it.
        it.component.appNavigator.showReport(ids)
        assertTrue(settle(it) { texts -> text in texts })
    }

    private fun run(activity: MainActivity, template: Int) {
        // Selects the row at the template position, where 0 is Trips and 1 is Speeding.
        activity.findViewById<ListView>(R.id.reportsTemplates)!!.performItemClick(null, template, 0)
        activity.findViewById<Button>(R.id.reportsRun)!!.performClick()
    }

    private fun executing(activity: MainActivity) = IsReportExecuting(activity.component.data.reportsRepository).isReportExecuting()

    private fun table(activity: MainActivity) = texts(activity.findViewById(R.id.reportsTable)!!)

    @Test
    fun unitReportShowsRowsComputedFromTodaysMessages() {
        val activity = open("ann", listOf(1L, null), "Truck A")
        assertTrue(listOf("Trips", "Speeding").all { it in texts(activity.window.decorView) })
        run(activity, 1)
        val looper = shadowOf(Looper.getMainLooper())
        // Runs main looper tasks one at a time, at most 50, until the run is flagged as executing,
        // so that state is caught before the run ends.
        assertTrue((1..50).any { looper.runOneTask(); executing(activity) })
        assertTrue(table(activity).isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.reportsProgress)!!.visibility)
        assertTrue(settle(activity) { "Messages" in it })
        // Truck A's three messages from today step 0.01 degrees of latitude twice at a fixed
        // longitude, 0.02 × about 111.2 km ≈ 2.22 km. Max speed is 70, since the 120 message is
        // 200000 s old.
        assertEquals(listOf("Unit", "Messages", "Distance, km", "Max speed, km/h", "Truck A", "3", "2.22", "70"), table(activity))
        assertFalse(executing(activity))
        assertEquals(listOf("screen:path_reports", "event:reports type=EXECUTE"),
            AnalyticsService.records.filter { "report" in it })
    }

    @Test
    fun groupReportCoversItsUnitsAndEmptyDaysAndMissingTemplatesAreSaid() {
        val group = open("ann", listOf(null, 10L), "Fleet")
        run(group, 0)
        assertTrue(settle(group) { "Truck B" in it })
        // The four header cells are dropped. Truck B's two messages are 0.01 degrees apart, which
        // gives 1.11 km, with top speed 35.
        assertEquals(listOf("Truck A", "3", "2.22", "70", "Truck B", "2", "1.11", "35"), table(group).drop(4))

        // Truck C's only message is old, so the run reports no data for today.
        val idle = open("ann", listOf(3L, null), "Truck C")
        run(idle, 0)
        assertTrue(settle(idle) { "No data for today" in it })

        // bob has no rights on resource 100, so no templates are offered.
        assertTrue(settle(open("bob", listOf(1L, null), "Truck A")) { "No report templates" in it })
    }

    @Test
    fun failedRunClearsTheExecutingFlagAndSaysSo() {
        // Unit 99 is not in DATA. The template list still loads, but the run fails.
        val activity = open("ann", listOf(99L, null), "Trips")
        run(activity, 0)
        assertTrue(settle(activity) { "The report failed" in it })
        assertFalse(executing(activity))
        // Run is enabled again after the failure.
        assertTrue(activity.findViewById<Button>(R.id.reportsRun)!!.isEnabled)
    }

    companion object {
        /**
         * Longitude is fixed at 13.0, so distance comes from latitude alone.
         */
        private fun msg(time: Int, lat: Double, speed: Int) = """{"time":$time,"lat":$lat,"lon":13.0,"speed":$speed}"""

        // Times count back from the load; 200000 s ago is never today.
        val DATA = """{"timeZone":"UTC","accounts":[{"user":"ann","password":"secret","userId":7,"rights":{"100":{}}},
            {"user":"bob","password":"secret","userId":8}],
            "units":[{"id":1,"name":"Truck A","messages":[${msg(-200000, 51.0, 120)},${msg(-30, 52.0, 40)},${msg(-20, 52.01, 70)},${msg(-10, 52.02, 50)}]},
            {"id":2,"name":"Truck B","messages":[${msg(-20, 53.0, 30)},${msg(-10, 53.01, 35)}]},
            {"id":3,"name":"Truck C","messages":[${msg(-200000, 54.0, 10)}]}],
            "groups":[{"id":10,"name":"Fleet","unitIds":[1,2]}],
            "resources":[{"id":100,"name":"Main","reports":[{"id":1,"name":"Trips"},{"id":2,"name":"Speeding"}]}]}"""
    }
}
