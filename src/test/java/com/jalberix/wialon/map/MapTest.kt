/*
 * Drives the map tab of the running app with Robolectric and checks markers, clustering, touch
 * handling, search, layers and location. It also checks two pieces that run without the activity:
 * the clustering function and the scale line. Each activity test starts the app on the DATA
 * fixture for a user and opens the map with openMap. It then acts through views, synthetic touches
 * and FleetServer changes, waiting with settle or poll before each assertion. The scale line is
 * checked on its own against a proxy AppMap and a recording Canvas, with CharWidthPaint giving
 * every character a fixed width.
 */
package com.jalberix.wialon.map

import android.content.*
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.os.*
import android.view.*
import android.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.geofences.geofencedetails.*
import com.jalberix.wialon.presentation.map.base.*
import com.jalberix.wialon.presentation.map.base.clustering.*
import com.jalberix.wialon.presentation.map.base.entities.*
import com.jalberix.wialon.presentation.support.views.SearchView
import com.jalberix.wialon.presentation.unitinfo.*
import com.jalberix.wialon.stubs.*
import com.jalberix.wialon.stubs.map.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import android.location.LocationManager
import org.robolectric.shadows.ShadowPaint
import java.lang.reflect.Proxy
import java.time.Duration

/** Legacy graphics measure no text: here each character is 6 px wide. */
@Implements(Paint::class)
class CharWidthPaint : ShadowPaint() {
    /**
     * Only this four-argument getTextBounds is shadowed. Any text measures (end - start) * 6 px
     * wide and 10 px tall, so "1 km" gives a 24 px box whatever its characters.
     */
    @Implementation
    protected fun getTextBounds(text: String, start: Int, end: Int, bounds: Rect) = bounds.set(0, 0, (end - start) * 6, 10)
}

@RunWith(RobolectricTestRunner::class)
class MapTest {

    /**
     * Returns only after the map view exists and holds at least one cluster, so callers see
     * markers already grouped. With DATA that cluster is the two trucks a few meters apart.
     */
    private fun openMap(user: String): Pair<MainActivity, MapView> {
        val activity = startApp(DATA, user)
        activity.findViewById<View>(R.id.mapButton)!!.performClick()
        settle(activity) { activity.findViewById<MapView>(R.id.mapView)?.clusters?.isNotEmpty() == true }
        return activity to activity.findViewById(R.id.mapView)!!
    }

    /**
     * Sends a down event and idles the main looper for holdMs, so any delayed long-press callback
     * can fire. It then sends an up event stamped holdMs later. The last 400 ms idle lets work
     * posted by the release run before the caller asserts. The tests use 50 ms as a tap and 700 ms
     * as a long press.
     */
    private fun touch(map: MapView, p: PointF, holdMs: Long) {
        val t = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, p.x, p.y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    private fun center(map: MapView) = PointF(map.width / 2f, map.height / 2f)

    /**
     * True only when the next started activity wraps, as its EXTRA_INTENT, an intent with a geo:
     * URI; a null at any step yields false. nextStartedActivity takes the intent off Robolectric's
     * queue, so each call checks a new start.
     */
    private fun navigationAppsOpened(activity: MainActivity) =
        shadowOf(activity).nextStartedActivity?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.data?.scheme == "geo"

    @Test
    fun mapTabShowsMarkersClustersSearchAndSettings() {
        // ann holds geofence and notification rights on resource 1. Trailer 6 has no messages and
        // so no position, and it appears in neither list below.
        val (activity, map) = openMap("ann")
        // Truck 1 and Truck 2 lie 0.00002 degrees of latitude and 0.00003 of longitude apart, so
        // they form the one cluster. The other three units stay single markers, listed by name.
        assertEquals(listOf("Bus 5", "Car 4", "Van 3"), map.markers.map { it.name })
        assertEquals(listOf(listOf("Truck 1", "Truck 2")), map.clusters.map { c -> c.items.map { it.name } })
        assertEquals(listOf("Depot"), map.geoFences.map { it.name })
        assertTrue("screen:path_map" in AnalyticsService.records)

        // The camera center is kept so the check after the move shows that an update moves the
        // marker but not the view.
        val camera = map.center
        FleetServer.instance.moveUnit(5, 52.75, 13.3, 20)
        poll(activity) { map.markers.any { it.latitude == 52.75 } }
        assertEquals(52.75, map.markers.first { it.name == "Bus 5" }.latitude, 0.0)
        assertEquals(camera, map.center)

        // A short press on the cluster's own screen point lists its units, and tapping the second
        // row opens unit info for Truck 2.
        val cluster = map.clusters[0]
        touch(map, map.toScreenLocation(cluster.latitude, cluster.longitude), 50)
        assertEquals(listOf("Truck 1", "Truck 2"), texts(activity.findViewById(R.id.clusterUnits)!!))
        activity.findViewById<ViewGroup>(R.id.clusterUnits)!!.getChildAt(1).performClick()
        settle(activity) { true }
        assertTrue(top(activity) is UnitInfoController && "Truck 2" in texts(activity.window.decorView))
        // After going back and switching to units and then to map again, the map view is looked up
        // afresh, so later checks use the one now in the layout.
        activity.onBackPressed()
        settle(activity) { true }
        for (id in listOf(R.id.unitsButton, R.id.mapButton)) activity.findViewById<View>(id)!!.performClick()
        settle(activity) { true }
        val shown = activity.findViewById<MapView>(R.id.mapView)!!

        // The lowercase query "tru" is expected to match both Truck names.
        activity.findViewById<SearchView>(R.id.searchView)!!.setText("tru")
        settle(activity) { texts(activity.findViewById(R.id.unitsRecyclerView)!!).isNotEmpty() }
        assertEquals(listOf("Truck 1", "Truck 2"), texts(activity.findViewById(R.id.unitsRecyclerView)!!))

        // With clustering off there are no clusters, and each of the five units with a position is
        // its own marker: Truck 1, Truck 2, Van 3, Car 4 and Bus 5.
        activity.findViewById<View>(R.id.clusteringButton)!!.performClick()
        settle(activity) { shown.clusters.isEmpty() }
        assertEquals(5, shown.markers.size)
        assertEquals("Clustering: off", activity.findViewById<TextView>(R.id.clusteringButton)!!.text)
        // Layer, from a fresh install: each tap shows the next one.
        assertEquals(listOf(2, 3, 4, 1), List(4) { activity.findViewById<View>(R.id.layerButton)!!.performClick(); settle(activity) { true }; shown.mapLayer })

        // My location: with the permission the device's positions reach the map.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // The permission is granted before the tap. The GPS fix simulated afterwards is expected
        // back as a toast of latitude and longitude, each followed by a space.
        activity.findViewById<View>(R.id.myLocationButton)!!.performClick()
        val manager = activity.getSystemService(LocationManager::class.java)!!
        shadowOf(manager).simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.4; longitude = 13.1 })
        settle(activity) { true }
        assertEquals("52.4 13.1 ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun longClickOffersMenuWithRightsAndNavigationAppsOtherwise() {
        // ann's rights on resource 1 include geofences, so her long press gets the two-item menu.
        val (activity, map) = openMap("ann")
        touch(map, center(map), 700)
        val menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("Create geofence", "Navigation apps"), menu.items.map { it.toString() })
        // Create geofence opens the geofence editor, and the navigator keeps the pressed point.
        // Its latitude matches the map center within 0.01 degrees, since the press was at the
        // center.
        menu.clickOnItem(0)
        settle(activity) { true }
        assertTrue(top(activity) is GeoFenceDetailsController)
        assertEquals(map.center.latitude, activity.component.appNavigator.longClickPoint!!.latitude, 0.01)
        activity.onBackPressed()
        settle(activity) { true }

        // Once FleetServer drops every session, the same long press starts the geo chooser instead
        // of showing the menu.
        FleetServer.instance.dropAllSessions()
        touch(map, center(map), 700)
        assertTrue(navigationAppsOpened(activity))

        // bob's rights on resource 1 are empty, so his long press goes straight to navigation
        // apps.
        val (bobs, bobsMap) = openMap("bob")
        touch(bobsMap, center(bobsMap), 700)
        assertTrue(navigationAppsOpened(bobs))
    }

    @Test
    fun markersCloserThanTheDistanceToAGroupsFirstMarkerJoinIt() {
        // Screen x per marker. The projection lambda below returns these by id, so the markers'
        // own coordinates, all zero, play no part.
        val xs = listOf(0f, 30f, 50f, 200f)
        val markers = xs.mapIndexed { i, _ -> UnitMarker(i.toLong(), "U$i", null, 0.0, 0.0) }
        // With distance 40, U1 at 30 is 30 from U0 and joins it. U2 at 50 is 50 from the group's
        // first marker U0, though only 20 from U1, so it starts its own group. U3 at 200 is alone.
        val groups = clusterMarkers(markers, 40f) { PointF(xs[it.id.toInt()], 0f) }
        assertEquals(listOf(listOf(0L, 1L), listOf(2L), listOf(3L)), groups.map { g -> g.items.map { it.id } })
    }

    /** The texts the scale line draws when its span (the width less 2 px each side) covers the meters at the equator. */
    private fun scaleTexts(widthPx: Int, meters: Double): List<String> {
        // The span runs from x = 2 to x = width - 2, so it is width - 4 px wide. Dividing meters
        // per pixel by 111319.49 meters per degree gives degrees per pixel; for 300 px and 1500 m
        // that is 1500 / 296, about 5.07 m per px.
        val degreesPerPx = meters / (widthPx - 4) / 111319.49
        // Every AppMap call is answered with a point on the equator whose longitude grows with the
        // first argument, read as an x in px. x = 2 gives longitude 0, and x = width - 2 gives the
        // degrees for the full meters.
        val map = Proxy.newProxyInstance(AppMap::class.java.classLoader, arrayOf(AppMap::class.java)) { _, _, args ->
            Location(0.0, (args[0] as Int - 2) * degreesPerPx)
        } as AppMap
        // The line is laid out at the requested width and 40 px high before the map is registered,
        // so it has a width to measure against when drawn.
        val line = ScaleLine(RuntimeEnvironment.getApplication())
        line.layout(0, 0, widthPx, 40)
        line.registerMap(map)
        val drawn = mutableListOf<String>()
        // A bare Canvas whose drawText records each text drawn with a FILL paint; texts drawn with
        // any other style are not recorded.
        line.draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                if (paint.style == Paint.Style.FILL) drawn += text
            }
        })
        return drawn
    }

    @Test
    @Config(shadows = [CharWidthPaint::class])
    fun scaleLinePicksStepsInFeetAndMetersAndGrowsThemToFitTheirLabels() {
        // Each pair is the feet label, then the meter label. The same 12 m get 20 ft and 10 m
        // across 296 px, but 80 ft and 20 m across 26 px. There, labels measured at 6 px per
        // character ("80 ft" is 30 px, "20 m" 24 px) come with larger steps.
        assertEquals(listOf("2000 ft", "1 km"), scaleTexts(300, 1500.0))
        assertEquals(listOf("20 ft", "10 m"), scaleTexts(300, 12.0))
        assertEquals(listOf("80 ft", "20 m"), scaleTexts(30, 12.0))
    }

    companion object {
        /**
         * One unit in the fixture's JSON, with a single position message timed -60.
         */
        private fun unit(id: Int, name: String, lat: Double, lon: Double) =
            """{"id":$id,"name":"$name","messages":[{"time":-60,"lat":$lat,"lon":$lon}]}"""

        /**
         * ann has geofence and notification rights on resource 1, and bob has empty rights on it.
         * Five units have one position each, and Trailer 6 has none. Depot is a circle of radius
         * 500 at Truck 1's position.
         */
        val DATA = """{"accounts":[{"user":"ann","password":"a","userId":1,"rights":{"1":{"geofences":true,"notifications":true}}},
            {"user":"bob","password":"b","userId":2,"rights":{"1":{}}}],
            "units":[${unit(1, "Truck 1", 52.5, 13.4)},${unit(2, "Truck 2", 52.50002, 13.40003)},${unit(3, "Van 3", 52.6, 13.6)},
            ${unit(4, "Car 4", 52.4, 13.2)},${unit(5, "Bus 5", 52.7, 13.3)},{"id":6,"name":"Trailer 6"}],
            "resources":[{"id":1,"name":"Main","geofences":[{"id":1,"name":"Depot","points":[{"lat":52.5,"lon":13.4,"radius":500}]}]}]}"""
    }
}
