// Stands in for the map SDK's map view (the real one needs Play services and a GPU): a plain View
// that projects latitude/longitude to pixels (Web-Mercator, 256 dp per world at zoom 0, the camera
// centered in the area the padding leaves), draws geofences, unit markers, clusters and the device's
// position as plain shapes, and reports taps, long taps, drags, double taps and pinches. No tiles:
// the map layer only changes the background colour.
package com.jalberix.wialon.stubs.map

import android.content.*
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.presentation.map.base.*
import com.jalberix.wialon.presentation.map.base.clustering.*
import com.jalberix.wialon.presentation.map.base.entities.*
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.pow
import kotlin.math.sinh
import kotlin.math.tan

/**
 * Unlike the Google Maps MapView, this view takes no lifecycle calls such as onCreate or onResume
 * from its host; it works once it has been laid out.
 */
class MapView(context: Context, attrs: AttributeSet? = null) : View(context, attrs), AppMap {
    private val dp = resources.displayMetrics.density
    private var lat = 0.0
    private var lon = 0.0
    private var z = 2f
    var markers: List<UnitMarker> = emptyList()
        private set
    var clusters: List<Cluster> = emptyList()
        private set
    var geoFences: List<Geofence> = emptyList()
        private set
    private var myLocation: Location? = null
    private var readyListener: OnMapReadyListener? = null
    private var clickListener: OnMapClickListener? = null
    private var markerClickListener: OnMarkerClickListener? = null
    private var longClickListener: OnMapLongClickListener? = null
    private var cameraListener: (() -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12 * dp }

    override var gesturesEnabled = true
    override var mapLayer = 1
        set(value) {
            field = value
            invalidate()
        }
    override val zoom get() = z.toInt()
    override val center get() = Location(lat, lon)

    private fun world() = 256.0 * dp * 2.0.pow(z.toDouble())
    private fun worldX(lon: Double) = (lon + 180) / 360 * world()
    private fun worldY(lat: Double) =
        (1 - ln(tan(PI / 4 + Math.toRadians(lat.coerceIn(-85.0, 85.0)) / 2)) / PI) / 2 * world()
    private fun centerX() = paddingLeft + (width - paddingLeft - paddingRight) / 2.0
    private fun centerY() = paddingTop + (height - paddingTop - paddingBottom) / 2.0

    override fun toScreenLocation(latitude: Double, longitude: Double) = PointF(
        (worldX(longitude) - worldX(lon) + centerX()).toFloat(), (worldY(latitude) - worldY(lat) + centerY()).toFloat())

    override fun fromScreenLocation(x: Int, y: Int): Location? {
        if (width == 0) return null
        val wx = x - centerX() + worldX(lon)
        val wy = y - centerY() + worldY(lat)
        return Location(Math.toDegrees(atan(sinh(PI * (1 - 2 * wy / world())))), wx / world() * 360 - 180)
    }

    override fun moveCamera(latitude: Double, longitude: Double, zoom: Int?) {
        lat = latitude
        lon = longitude
        zoom?.let { z = it.toFloat() }
        cameraMoved()
    }

    /** The largest zoom up to 16 where the points' box fits in the padded area less 48 dp. */
    override fun fitBounds(points: List<Location>) {
        if (points.isEmpty()) return
        val south = points.minOf { it.latitude }
        val north = points.maxOf { it.latitude }
        val west = points.minOf { it.longitude }
        val east = points.maxOf { it.longitude }
        z = MAX_FIT_ZOOM
        while (z > 0 && (worldX(east) - worldX(west) > width - paddingLeft - paddingRight - 48 * dp ||
                worldY(south) - worldY(north) > height - paddingTop - paddingBottom - 48 * dp)) z--
        moveCamera((south + north) / 2, (west + east) / 2)
    }

    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        setPadding(left, top, right, bottom)
        cameraMoved()
    }

    override fun setMarkers(markers: List<UnitMarker>, clusters: List<Cluster>) {
        this.markers = markers
        this.clusters = clusters
        invalidate()
    }

    override fun setGeoFences(geoFences: List<Geofence>) {
        this.geoFences = geoFences
        invalidate()
    }

    override fun setMyLocation(location: Location?) {
        myLocation = location
        invalidate()
    }

    override fun setOnMapReadyListener(listener: OnMapReadyListener) {
        readyListener = listener
        if (width > 0) post { listener.onMapReady() }
    }

    override fun setOnMapClickListener(listener: OnMapClickListener) {
        clickListener = listener
    }

    override fun setOnMarkerClickListener(listener: OnMarkerClickListener) {
        markerClickListener = listener
    }

    override fun setOnMapLongClickListener(listener: OnMapLongClickListener) {
        longClickListener = listener
    }

    override fun setOnCameraMoveListener(listener: () -> Unit) {
        cameraListener = listener
    }

    private fun cameraMoved() {
        invalidate()
        cameraListener?.invoke()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (oldw == 0 && w > 0) post { readyListener?.onMapReady() }
        cameraMoved()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(LAYER_COLORS[(mapLayer - 1).coerceIn(0, 3)])
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2 * dp
        for (g in geoFences) {
            if (g.points.isEmpty()) continue
            paint.color = g.color or Color.BLACK
            val points = g.points.map { toScreenLocation(it.latitude, it.longitude) }
            if (g.type == 3) {
                val metersPerPx = 2 * PI * 6378137 * cos(Math.toRadians(g.points[0].latitude)) / world()
                canvas.drawCircle(points[0].x, points[0].y, (g.points[0].radius / metersPerPx).toFloat(), paint)
            } else {
                val path = Path()
                points.forEachIndexed { i, p -> if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y) }
                if (g.type == 2) path.close()
                canvas.drawPath(path, paint)
            }
        }
        paint.style = Paint.Style.FILL
        for (m in markers) {
            val p = toScreenLocation(m.latitude, m.longitude)
            paint.color = MARKER_COLOR
            canvas.drawCircle(p.x, p.y, 8 * dp, paint)
            paint.color = Color.BLACK
            canvas.drawText(m.name, p.x + 10 * dp, p.y + 4 * dp, paint)
        }
        paint.textAlign = Paint.Align.CENTER
        for (c in clusters) {
            val p = toScreenLocation(c.latitude, c.longitude)
            paint.color = CLUSTER_COLOR
            canvas.drawCircle(p.x, p.y, 16 * dp, paint)
            paint.color = Color.WHITE
            canvas.drawText(c.items.size.toString(), p.x, p.y + 4 * dp, paint)
        }
        paint.textAlign = Paint.Align.LEFT
        myLocation?.let {
            val p = toScreenLocation(it.latitude, it.longitude)
            paint.color = MY_LOCATION_COLOR
            canvas.drawCircle(p.x, p.y, 6 * dp, paint)
        }
    }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        /** Clusters first, then markers, within 20 dp of the tap; else a map click. */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val hit = (clusters.map { it to toScreenLocation(it.latitude, it.longitude) } +
                markers.map { it to toScreenLocation(it.latitude, it.longitude) })
                .firstOrNull { hypot(it.second.x - e.x, it.second.y - e.y) < 20 * dp }
            if (hit != null) markerClickListener?.onMarkerClick(hit.first) else clickListener?.onMapClick()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            fromScreenLocation(e.x.toInt(), e.y.toInt())?.let { longClickListener?.onMapLongClick(it.latitude, it.longitude, zoom) }
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            fromScreenLocation((centerX() + distanceX).toInt(), (centerY() + distanceY).toInt())
                ?.let { moveCamera(it.latitude, it.longitude) }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            moveCamera(lat, lon, zoom + 1)
            return true
        }
    })

    private val pinch = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            z = (z + log2(detector.scaleFactor)).coerceIn(0f, 20f)
            cameraMoved()
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!gesturesEnabled) return false
        pinch.onTouchEvent(event)
        gestures.onTouchEvent(event)
        return true
    }

    companion object {
        private const val MAX_FIT_ZOOM = 16f
        private val LAYER_COLORS = intArrayOf(0xFFEDE9E0.toInt(), 0xFF3B4F3A.toInt(), 0xFFD9E4C3.toInt(), 0xFF56645A.toInt())
        private const val MARKER_COLOR = 0xFF1E63D0.toInt()
        private const val CLUSTER_COLOR = 0xFFE07B10.toInt()
        private const val MY_LOCATION_COLOR = 0xFF1AA34A.toInt()
    }
}
