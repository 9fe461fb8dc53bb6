/*
 * Hosts the shared map widget with its scale line and control buttons for the screen that embeds
 * it. That screen sets the click and ready listeners and pushes the unit markers. The controller
 * keeps the markers and redraws them, clustered or not, after each camera move and settings
 * change. Settings come from the presenter on every attach, and applySettings also redraws the
 * geofences. The location button asks for the fine-location permission before updates start. The
 * map reference exists only between onCreateView and onDestroyView, so calls that reach the map do
 * nothing while there is no view.
 */
package com.jalberix.wialon.presentation.map.base

import android.Manifest
import android.app.AlertDialog
import android.content.pm.*
import android.os.*
import android.view.*
import android.widget.*
import com.hannesdorfmann.mosby3.mvp.viewstate.*
import com.jalberix.wialon.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.entities.geofences.*
import com.jalberix.wialon.domain.interactor.geofence.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.map.base.clustering.*
import com.jalberix.wialon.presentation.map.base.entities.*
import com.jalberix.wialon.presentation.model.*
import com.jalberix.wialon.presentation.support.*

/**
 * A map with its scale line and buttons (clustering, map layer, my location, navigation); the
 * screen that holds it sets the listeners and the markers. Long clicks go to the presenter.
 */
class BaseMapController(args: Bundle) :
    BaseViewStateController<BaseMapContract.ContractView, BaseMapPresenter, BaseMapController.State>(args),
    BaseMapContract.ContractView {

    constructor(isGeofenceMap: Boolean) : this(Bundle().apply { putBoolean(KEY_GEOFENCE_MAP, isGeofenceMap) })

    // Set in onCreateView and cleared in onDestroyView.
    private var map: AppMap? = null
    // Kept across view recreation, so a new view draws them again the next time showMarkers runs.
    private var markers: List<UnitMarker> = emptyList()
    // Defaults until the presenter's first applySettings; mapLayer uses AppMap's numbering, 1 to
    // 4.
    private var clustering = true
    private var mapLayer = 1
    // Remembered so that a recreated view gets the same button visibility.
    private var showNavButton = false
    // The map forwards its events to these fields rather than to the listeners themselves, so the
    // listeners can be set before or after the view exists.
    private var markerClickListener: OnMarkerClickListener? = null
    private var mapClickListener: OnMapClickListener? = null
    private var mapReadyListener: OnMapReadyListener? = null

    override fun createPresenter() = component.getBaseMapPresenter()

    override fun createViewState() = State()

    override fun onNewViewStateInstance() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_base_map, container, false)
        // The layout's map view must implement AppMap, or this cast throws.
        val map = view.findViewById<View>(R.id.mapView) as AppMap
        this.map = map
        val scaleLine = view.findViewById<ScaleLine>(R.id.scaleLine)!!
        scaleLine.registerMap(map)
        map.setOnMapReadyListener { mapReadyListener?.onMapReady() }
        map.setOnMapClickListener { mapClickListener?.onMapClick() }
        map.setOnMarkerClickListener { markerClickListener?.onMarkerClick(it) }
        map.setOnMapLongClickListener(BaseMapControllerLongClickListener(this))
        map.setOnCameraMoveListener {
            scaleLine.invalidate()
            // Clusters depend on on-screen distance, so every camera move regroups the markers.
            showMarkers()
        }
        map.mapLayer = mapLayer
        button(view, R.id.clusteringButton).setOnClickListener { presenter.changeClusteringSettings() }
        // Cycles through the layers 1, 2, 3, 4 and back to 1: for example 4 % 4 + 1 = 1 and 2 % 4
        // + 1 = 3; the presenter's handler answers with applySettings.
        button(view, R.id.layerButton).setOnClickListener { presenter.changeMapLayerSettings(mapLayer % LAYERS + 1) }
        button(view, R.id.myLocationButton).setOnClickListener { startMyLocation() }
        button(view, R.id.navigationButton).setOnClickListener {
            // Uses the camera's center and zoom at the moment of the tap.
            presenter.goToNavigationAppsChooser(map.center.latitude, map.center.longitude, map.zoom)
        }
        setShowNavButton(showNavButton, view)
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Runs on every attach, so settings changed elsewhere are picked up when the map is shown
        // again.
        presenter.loadSettings(false, args.getBoolean(KEY_GEOFENCE_MAP))
    }

    override fun onDestroyView(view: View) {
        map = null
        super.onDestroyView(view)
    }

    private fun button(view: View, id: Int) = view.findViewById<Button>(id)!!

    fun setOnMarkerClickListener(listener: OnMarkerClickListener) {
        markerClickListener = listener
    }

    fun setOnMapClickListener(listener: OnMapClickListener) {
        mapClickListener = listener
    }

    fun setOnMapReadyListener(listener: OnMapReadyListener) {
        mapReadyListener = listener
    }

    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        map?.setMapPadding(left, top, right, bottom)
    }

    fun setMapEnable(enable: Boolean) {
        map?.gesturesEnabled = enable
    }

    // onCreateView passes the view it has just built, because the controller's own view is not
    // available yet at that point.
    fun setShowNavButton(show: Boolean, view: View? = this.view) {
        showNavButton = show
        view?.findViewById<View>(R.id.navigationButton)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Draws the geofences the app settings mark visible. */
    fun updateGeoFencesLayer() {
        GetGeoFencesWithVisibility(component.data.geoFencesRepository, component.data.appSettingsRepository).execute {
            // Each pair holds a geofence and its visibility flag, and only the visible ones are
            // drawn; a failure leaves the drawn geofences as they are.
            it.either({}, { list -> map?.setGeoFences(list.filter { g -> g.second }.map { g -> g.first }) })
        }
    }

    /** Without a position a unit gets no marker. */
    fun createUnitMarker(unit: UnitModel): UnitMarker? =
        UnitMarker(unit.id, unit.name, unit.iconUrl, unit.latitude ?: return null, unit.longitude ?: return null)

    fun addUnitMarkers(markers: List<UnitMarker>) {
        // Replaces the whole set without moving the camera.
        this.markers = markers
        showMarkers()
    }

    /** Moves the markers; the camera stays. */
    fun updateUnitMarkers(markers: List<UnitMarker>) = addUnitMarkers(markers)

    fun centerOnUnitMarkers(markers: List<UnitMarker>) {
        // Every marker has a point, because createUnitMarker makes none for units without a
        // position.
        map?.fitBounds(markers.map { Location(it.latitude, it.longitude) })
    }

    fun centerOnUnitMarker(marker: UnitMarker, animate: Boolean) {
        map?.moveCamera(marker.latitude, marker.longitude)
    }

    /** With clustering on, markers closer than CLUSTER_DP on screen are drawn as one cluster. */
    private fun showMarkers() {
        val map = map ?: return
        if (!clustering) return map.setMarkers(markers, emptyList())
        // The distance is passed in pixels through dpToPx; a group with one item is drawn as its
        // plain marker, and any larger group as a cluster.
        val (single, clusters) = clusterMarkers(markers, CLUSTER_DP.dpToPx()) { map.toScreenLocation(it.latitude, it.longitude) }
            .partition { it.items.size == 1 }
        map.setMarkers(single.map { it.items[0] }, clusters)
    }

    override fun applySettings(settings: AppSettings) {
        // Stored first, so showMarkers below and later camera moves use the new clustering choice.
        clustering = settings.enableClustering
        mapLayer = settings.mapLayer
        map?.mapLayer = mapLayer
        view?.findViewById<Button>(R.id.clusteringButton)
            ?.setText(if (clustering) R.string.map_clustering_on else R.string.map_clustering_off)
        showMarkers()
        updateGeoFencesLayer()
    }

    override fun showMyLocation(location: Location, center: Boolean) {
        map?.setMyLocation(location)
        // center is true only for the first position after listening starts, as
        // locationUpdateHandler passes it.
        if (center) map?.moveCamera(location.latitude, location.longitude)
    }

    /** Asks for the location permission where it is missing. */
    private fun startMyLocation() {
        // With the permission already granted, updates start at once; otherwise the answer arrives
        // in onRequestPermissionsResult.
        if (activity!!.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            presenter.startLocationUpdate()
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A denial, or an empty result when the request is cancelled, starts nothing, and the user
        // can tap again.
        if (requestCode == LOCATION_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            presenter.startLocationUpdate()
        }
    }

    override fun showNavigationApps(lat: Double, lon: Double, z: Int) {
        component.intentNavigator.openNavigationApps(lat, lon)
    }

    override fun showLongClickMenu(lat: Double, lon: Double, z: Int) {
        // The flag lives on the presenter, so it outlasts this view; the dismiss listener clears
        // it, also after a choice, because picking a list item dismisses the dialog.
        if (presenter.isDialogShown) return
        presenter.isDialogShown = true
        val activity = activity!!
        AlertDialog.Builder(activity)
            .setItems(arrayOf(activity.getString(R.string.map_create_geofence), activity.getString(R.string.map_navigation_apps))) { _, which ->
                if (which == 0) {
                    // The point is stored on the navigator, with the default radius, before
                    // goToCreateGeoFence is called.
                    component.appNavigator.longClickPoint = GeoFencePoint(lat, lon, GEOFENCE_RADIUS)
                    presenter.goToCreateGeoFence()
                } else {
                    presenter.goToNavigationAppsChooser(lat, lon, z)
                }
            }
            .setOnDismissListener { presenter.isDialogShown = false }
            .show()
    }

    /** Nothing to keep: the settings and markers come again on attach. */
    class State : RestorableViewState<BaseMapContract.ContractView> {
        override fun saveInstanceState(out: Bundle) {}
        override fun restoreInstanceState(bundle: Bundle?) = this
        override fun apply(view: BaseMapContract.ContractView, retained: Boolean) {}
    }

    companion object {
        private const val KEY_GEOFENCE_MAP = "isGeofenceMap"
        /**
         * The request code that onRequestPermissionsResult matches.
         */
        private const val LOCATION_REQUEST = 1
        private const val LAYERS = 4
        /**
         * The on-screen distance, in dp, below which markers merge into a cluster.
         */
        private const val CLUSTER_DP = 40f
        /** Meters; the details screen edits it. */
        private const val GEOFENCE_RADIUS = 100
    }
}
