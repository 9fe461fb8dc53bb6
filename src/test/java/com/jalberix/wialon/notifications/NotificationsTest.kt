/*
 * Exercises the Notifications tab: filter chips by message name, paging, swipe removal, and
 * messages delivered while the tab is shown or hidden. It also covers reloads after a network loss
 * and removal by name or in bulk. fleet builds the JSON fixture for a given message count, and
 * openNotifications signs ann in on it and opens the tab; the settings tests use both. Tests act
 * through views, the list's adapter, the presenter and FleetServer. They compare chips, adapter
 * counts and the messages FleetServer still holds unremoved.
 */
package com.jalberix.wialon.notifications

import android.net.ConnectivityManager
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.notifications.*
import com.jalberix.wialon.presentation.notifications.details.*
import com.jalberix.wialon.stubs.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/**
 * Names in rotation: message i is named NAMES[i % 3], so m0 and m3 are Speeding, m1 and m4 alarm,
 * and m2 and m5 Geofence.
 */
private val NAMES = listOf("Speeding", "alarm", "Geofence")

/** An account with notification rights; message i is "m<i>", i minutes old, named NAMES[i % 3], of unit i % 2 + 1. */
fun fleet(count: Int, read: Boolean = false) = """{"accounts":[{"user":"ann","userId":1,"rights":{"100":{"notifications":true}}}],
"units":[{"id":1,"name":"Truck 1"},{"id":2,"name":"Van 2"}],"resources":[{"id":100,"name":"Main"}],"messages":[${(0 until count).joinToString(",") {
    """{"time":${-60 * (it + 1)},"unitId":${it % 2 + 1},"name":"${NAMES[it % 3]}","text":"m$it","read":$read}""" }}]}"""

/** Signs in and opens the Notifications tab. */
fun openNotifications(json: String): MainActivity = startApp(json, "ann").also {
    // The tap is settled before returning, so callers start from the tab's first state.
    it.findViewById<View>(R.id.notificationsButton)!!.performClick()
    settle(it) { true }
}

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    /**
     * Chip labels in layout order, including any badge after the name.
     */
    private fun chips(a: MainActivity) = a.findViewById<ViewGroup>(R.id.notificationsChips)!!.let { row ->
        (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Taps the first chip whose label starts with the name, so badged labels still match.
     */
    private fun pick(a: MainActivity, chip: String) {
        val row = a.findViewById<ViewGroup>(R.id.notificationsChips)!!
        row.getChildAt(chips(a).indexOfFirst { it.startsWith(chip) }).performClick()
        settle(a) { true }
    }

    private fun click(a: MainActivity, id: Int) {
        a.findViewById<View>(id)!!.performClick()
        settle(a) { true }
    }

    private fun list(a: MainActivity) = a.findViewById<RecyclerView>(R.id.notificationsList)!!
    /**
     * The controller's nested NotificationsAdapter, used for counts and to remove a row without a
     * swipe gesture.
     */
    private fun adapter(a: MainActivity) = list(a).adapter as NotificationsController.NotificationsAdapter
    /**
     * Texts of the messages FleetServer still holds that are not marked removed.
     */
    private fun live() = FleetServer.instance.data.messages.filter { !it.removed }.map { it.text }
    /**
     * Time of the first message with this text. Paired with a unit id, it names a message in the
     * except lists.
     */
    private fun time(text: String) = FleetServer.instance.data.messages.first { it.text == text }.time

    @Test
    fun messagesByNamePagedAndSwipedAway() {
        // 25 messages give three names, which the chips list after All, with alarm before Geofence
        // regardless of case.
        val a = openNotifications(fleet(25))
        assertEquals(listOf("All", "alarm", "Geofence", "Speeding"), chips(a).map { it.substringBefore(" ") })
        // The first row is the newest message, m0, named NAMES[0].
        assertEquals(listOf("Speeding", "m0"), texts(list(a).getChildAt(0)).take(2))
        // Only the first page of 20 is loaded, and opening the tab has marked every message read
        // on the server.
        assertEquals(20, adapter(a).itemCount)
        assertTrue(FleetServer.instance.data.messages.all { it.read })
        // After a swipe the next page starts at m20; it joins the All list shown again after another chip.
        adapter(a).deleteSingleItem(0)
        settle(a) { true }
        assertTrue("m0" !in live())
        // Scrolling to the end loads the rest: 25 messages less m0 make 24.
        list(a).scrollBy(0, 100_000)
        settle(a) { adapter(a).itemCount == 24 }
        assertEquals(24, adapter(a).itemCount)
        pick(a, "alarm")
        pick(a, "All")
        assertEquals(24, adapter(a).itemCount)
        // Delivered while another tab is shown, it is there when the tab comes back.
        click(a, R.id.unitsButton)
        FleetServer.instance.deliverMessage(2, "alarm", "fresh")
        poll(a)
        click(a, R.id.notificationsButton)
        // The list goes to the top so the newest row, fresh, is child 0.
        list(a).scrollToPosition(0)
        settle(a) { "fresh" in it }
        list(a).getChildAt(0).performClick()
        settle(a) { top(a) is NotificationDetailsController }
        // The details show the name, the text and the unit's name, Van 2 for unit 2.
        assertEquals(listOf("alarm", "fresh", "Van 2"), texts(top(a)!!.view!!).take(3))
    }

    @Test
    fun firstMessageRestartsTheLoadAndNewNamesGoInOrder() {
        val a = openNotifications(fleet(0))
        // With zero messages the tab shows its empty text, and the first delivery must replace it.
        assertTrue("No notifications" in texts(a.window.decorView))
        FleetServer.instance.deliverMessage(1, "Speeding", "first")
        poll(a) { "first" in it }
        assertTrue("No notifications" !in texts(a.window.decorView))
        // The only name is selected; new names get a badge, the selected chip does not.
        assertEquals(listOf("All", "Speeding"), chips(a))
        // Three messages from unit 2, where only alarm and Battery are new names.
        listOf("alarm", "Battery", "Speeding").forEach { FleetServer.instance.deliverMessage(2, it, "$it 2") }
        poll(a) { "Speeding 2" in it }
        assertEquals(listOf("All", "alarm ●", "Battery ●", "Speeding"), chips(a))
        // The Speeding chip lists first and Speeding 2.
        assertEquals(2, adapter(a).itemCount)
        // The network back after a loss reloads the selected chip.
        FleetServer.instance.data.messages += NMessage(FleetServer.instance.now, 1, "Speeding", "offline")
        val network = ShadowNetwork.newInstance(1)
        // Each registered network callback gets a loss, then a return. A third Speeding row shows
        // that the reload ran.
        shadowOf(a.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onLost(network); it.onAvailable(network) }
        assertTrue(settle(a) { adapter(a).itemCount == 3 })
    }

    @Test
    fun aNewNameBeforeTheNamesLoadJoinsTheChips() {
        // Nothing is settled before the tap, so the New message arrives before the tab's first
        // load can finish.
        val a = startApp(fleet(3), "ann")
        a.findViewById<View>(R.id.notificationsButton)!!.performClick()
        FleetServer.instance.deliverMessage(1, "New", "n")
        listOf(R.id.unitsButton, R.id.notificationsButton).forEach { a.findViewById<View>(it)!!.performClick() }
        settle(a) { true }
        assertEquals(listOf("All", "alarm", "Geofence", "New", "Speeding"), chips(a).map { it.substringBefore(" ") })
    }

    @Test
    fun leftDuringItsFirstLoadTheTabShowsItsMessagesOnReturn() {
        val a = startApp(fleet(3), "ann")
        // The tab is left before anything is settled, so its first load is still running when the
        // units tab takes over.
        listOf(R.id.notificationsButton, R.id.unitsButton).forEach { a.findViewById<View>(it)!!.performClick() }
        settle(a) { true }
        click(a, R.id.notificationsButton)
        // All plus the three names of fleet(3), with all three messages listed and the progress
        // view hidden.
        assertEquals(4, chips(a).size)
        assertEquals(3, adapter(a).itemCount)
        assertEquals(View.GONE, a.findViewById<View>(R.id.notificationsProgress)!!.visibility)
    }

    @Test
    fun removalByNameAndExcept() {
        val a = openNotifications(fleet(6, read = true))
        // The presenter comes from the NotificationsController found in the child routers'
        // backstacks of the top controller.
        val presenter = (top(a)!!.childRouters.flatMap { it.backstack }.first { it.controller() is NotificationsController }
            .controller() as NotificationsController).presenter
        pick(a, "Speeding")
        // Removes every Speeding message except the one matching m3's time and unit 2 (3 % 2 + 1):
        // m0 goes and m3 stays.
        presenter.markNotificationsAsRemovedByNameExcept("Speeding", listOf(time("m3") to 2L))
        assertEquals(listOf("m1", "m2", "m3", "m4", "m5"), live())
        // The cache is empty now: new messages restart the load; the badge of the selected tab is dropped.
        FleetServer.instance.deliverMessage(1, "Speeding", "s")
        FleetServer.instance.deliverMessage(2, "alarm", "a")
        poll(a) { "a" in it }
        assertEquals(listOf("All", "alarm ●", "Geofence", "Speeding"), chips(a))
        pick(a, "alarm")
        // Deleting the alarm name removes m1, m4 and a, and drops its chip; the list then shows
        // the four that are left.
        click(a, R.id.notificationsDeleteName)
        assertEquals(listOf("All", "Geofence", "Speeding"), chips(a))
        assertEquals(listOf("m2", "m3", "m5", "s"), live())
        assertEquals(4, adapter(a).itemCount)
        // Everything goes but m5, matched by its time and unit 2.
        presenter.markAllNotificationsAsRemovedExcept(listOf(time("m5") to 2L))
        assertEquals(listOf("m5"), live())
        click(a, R.id.notificationsDeleteAll)
        assertEquals(emptyList<String>(), live())
        assertTrue("No notifications" in texts(a.window.decorView))
    }
}
