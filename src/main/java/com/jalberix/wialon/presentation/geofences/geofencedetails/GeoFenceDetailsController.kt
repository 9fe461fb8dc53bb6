/*
 * Shows one geofence's fields for editing, or empty fields with defaults when a geofence is being
 * created at a point. On a new or restored view state, load asks the presenter for the details or
 * the address, and for the resource's measure system. The answers come back through
 * showGeoFenceDetails, showGeoFenceAddress and showResourceMeasure in any order, and each answer
 * that affects the size line redraws it. Save checks the name, parses the fields and calls
 * createGeoFence or updateGeoFence, and close, called once the geofence is saved, pops this
 * controller.
 */
package com.jalberix.wialon.presentation.geofences.geofencedetails

import android.graphics.Color
import android.os.*
import android.view.*
import android.widget.*
import com.hannesdorfmann.mosby3.mvp.viewstate.*
import com.jalberix.wialon.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.geofences.*

/**
 * Edits a geofence, or creates a circle at the point when none is given. Without rights the fields
 * are read-only and there is no Save.
 */
class GeoFenceDetailsController(args: Bundle) : BaseViewStateController<GeoFenceDetailsContract.ContractView,
        GeoFenceDetailsContract.Presenter, GeoFenceDetailsState>(args), GeoFenceDetailsContract.ContractView {

    constructor(geoFence: GeoFenceWithVisibleState?, point: GeoFencePoint?, canCrud: Boolean, canCrudNot: Boolean) :
        this(Bundle().apply {
            putSerializable(KEY_GEOFENCE, geoFence)
            // The point is packed as latitude, longitude and radius in one double array, and the
            // point field reads it back with the radius turned back into an Int; without a point
            // the key is absent and the field is null.
            point?.let { putDoubleArray(KEY_POINT, doubleArrayOf(it.latitude, it.longitude, it.radius.toDouble())) }
            putBoolean(KEY_CAN_CRUD, canCrud)
        })

    private val geoFence = args.getSerializable(KEY_GEOFENCE) as GeoFenceWithVisibleState?
    private val point = args.getDoubleArray(KEY_POINT)?.let { GeoFencePoint(it[0], it[1], it[2].toInt()) }
    private val canCrud = args.getBoolean(KEY_CAN_CRUD)
    // Null until showGeoFenceDetails runs; before then, save does nothing for an existing
    // geofence, and showSize treats the shape as a circle.
    private var details: GeoFenceDetails? = null
    // Starts at 0, which is metric, until showResourceMeasure answers.
    private var measure = 0

    override fun createPresenter() = component.getGeoFenceDetailsPresenter()

    override fun createViewState() = GeoFenceDetailsState()

    override fun onNewViewStateInstance() = load()

    // Both paths load again because the view state keeps nothing.
    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) = load()

    private fun load() {
        val item = geoFence
        if (item != null) {
            presenter.loadGeoFenceDetails(item)
            presenter.getResourceMeasure(item.resourceId)
        } else {
            // When creating, the address is resolved for the point; without a point, only the
            // measure is fetched.
            point?.let { presenter.resolveAddress(it.latitude, it.longitude) }
            presenter.getResourceMeasure(null)
            // Drawn at once from the point's radius, before any measure answer arrives;
            // showResourceMeasure redraws it later.
            showSize()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_geofence_details, container, false)
        // Without rights every field is disabled, so its text can be read but not changed.
        FIELDS.forEach { field(it, view).isEnabled = canCrud }
        view.findViewById<View>(R.id.geoFenceSave)!!.apply {
            visibility = if (canCrud) View.VISIBLE else View.GONE
            setOnClickListener { save() }
        }
        // Only new geofences get defaults; an existing geofence's values come from
        // showGeoFenceDetails.
        if (geoFence == null) {
            field(R.id.geoFenceColor, view).setText(hex(DEFAULT_COLOR))
            field(R.id.geoFenceMinZoom, view).setText("$DEFAULT_MIN_ZOOM")
            field(R.id.geoFenceMaxZoom, view).setText("$DEFAULT_MAX_ZOOM")
        }
        return view
    }

    private fun save() {
        val name = field(R.id.geoFenceName).text.toString()
        if (name.isBlank()) {
            // A blank name marks the field and stops here, so no analytics event is posted and
            // nothing is saved.
            field(R.id.geoFenceName).error = resources!!.getString(R.string.geofence_name_empty)
            return
        }
        val description = field(R.id.geoFenceDescription).text.toString()
        // A colour that does not parse keeps the loaded one (the default when creating).
        val color = runCatching { Color.parseColor(field(R.id.geoFenceColor).text.toString().trim()) }.getOrNull()
        // Text that is not a whole number gives null. The create path then uses the defaults, so
        // for example an empty max zoom becomes 19, while the update path passes the null on.
        val minZoom = field(R.id.geoFenceMinZoom).text.toString().toIntOrNull()
        val maxZoom = field(R.id.geoFenceMaxZoom).text.toString().toIntOrNull()
        presenter.postAnalyticsEvent("geofence_save")
        if (geoFence == null) {
            presenter.createGeoFence(name, description, minZoom ?: DEFAULT_MIN_ZOOM, maxZoom ?: DEFAULT_MAX_ZOOM,
                color ?: DEFAULT_COLOR, point!!, false)
        } else details?.let {
            // Type and icon are passed back unchanged from the loaded details, and the null point
            // leaves the points as they are.
            presenter.updateGeoFence(it, name, description, minZoom, maxZoom, it.type, it.icon, color, null, false)
        }
    }

    override fun showGeoFenceDetails(details: GeoFenceDetails) {
        // Stored before showSize runs, because showSize reads this field.
        this.details = details
        field(R.id.geoFenceName).setText(details.name)
        field(R.id.geoFenceDescription).setText(details.description)
        field(R.id.geoFenceColor).setText(hex(details.color))
        field(R.id.geoFenceMinZoom).setText("${details.minVisibleZoom}")
        field(R.id.geoFenceMaxZoom).setText("${details.maxVisibleZoom}")
        // Only the first point's address is shown.
        details.points.firstOrNull()?.let { presenter.resolveAddress(it.latitude, it.longitude) }
        showSize()
    }

    override fun showResourceMeasure(measure: Int) {
        this.measure = measure
        showSize()
    }

    override fun showGeoFenceAddress(address: String) {
        view!!.findViewById<TextView>(R.id.geoFenceAddress)!!.text = address
    }

    override fun close(isFromNotification: Boolean) {
        hideKeyboard()
        router.popController(this)
    }

    /** A circle shows its radius, other shapes their area and perimeter (given in m² and m), in the resource's measure system. */
    private fun showSize() {
        val res = resources!!
        // Measures 0 and 3 count as metric; any other value, including 1 and 2, is shown in feet
        // and miles.
        val metric = measure == 0 || measure == 3
        val loaded = details
        val area = loaded?.area
        val perimeter = loaded?.perimeter
        view!!.findViewById<TextView>(R.id.geoFenceSize)!!.text = when {
            loaded == null || loaded.type == TYPE_CIRCLE -> {
                // The radius comes from the loaded first point, else from the creation point, else
                // it is 0; for example, radius 100 with measure 1 shows as 328.084 ft.
                val radius = ((loaded?.points?.firstOrNull() ?: point)?.radius ?: 0).toDouble()
                res.getString(R.string.geofence_radius, if (metric) radius else radius * FEET_IN_METER,
                    res.getString(if (metric) R.string.m else R.string.ft))
            }
            area != null && perimeter != null -> {
                // The area is divided by the unit twice: 2,000,000 m² with a perimeter of 6,000 m
                // shows as 2 km² and 6 km when metric, and as about 0.772 mi² and 3.73 mi
                // otherwise.
                val unit = if (metric) 1000.0 else METERS_IN_MILE
                res.getString(R.string.geofence_area, area / unit / unit, perimeter / unit,
                    res.getString(if (metric) R.string.km else R.string.mi))
            }
            else -> ""
        }
    }

    // The default root needs the view to exist; onCreateView passes its new view because the
    // controller's view is not set yet at that point.
    private fun field(id: Int, root: View = view!!) = root.findViewById<EditText>(id)!!

    // Gives eight hex digits, alpha first, so DEFAULT_COLOR becomes #FF0000FF and parses back with
    // Color.parseColor in save.
    private fun hex(color: Int) = String.format("#%08X", color)

    companion object {
        private const val KEY_GEOFENCE = "geoFence"
        private const val KEY_POINT = "point"
        private const val KEY_CAN_CRUD = "canCrud"
        private const val DEFAULT_COLOR = 0xFF0000FF.toInt()
        private const val DEFAULT_MIN_ZOOM = 1
        private const val DEFAULT_MAX_ZOOM = 19
        private const val TYPE_CIRCLE = 3
        private const val FEET_IN_METER = 3.28084
        private const val METERS_IN_MILE = 1609.344
        private val FIELDS = listOf(R.id.geoFenceName, R.id.geoFenceDescription, R.id.geoFenceColor,
            R.id.geoFenceMinZoom, R.id.geoFenceMaxZoom)
    }
}

/** Nothing to keep: the screen loads again when its view comes back. */
class GeoFenceDetailsState : RestorableViewState<GeoFenceDetailsContract.ContractView> {
    /**
     * Nothing is saved and restore returns this object, so a restored controller takes the
     * restored path and loads again through load.
     */
    override fun saveInstanceState(out: Bundle) {}
    override fun restoreInstanceState(bundle: Bundle?) = this
    override fun apply(view: GeoFenceDetailsContract.ContractView, retained: Boolean) {}
}
