/*
 * Hosts the map screen, which pairs a map controller kept in a child router under the tag "MAP"
 * with a searchable list of units. Presenter results come in through onUnitsLoaded and
 * onUpdateUnits, which turn units into markers on the map; a full load also fills the list and can
 * center the map. Marker, map and list taps either push a cluster list on the outer router or ask
 * the presenter to open a unit's info screen. update reads childRouter, which is assigned in
 * onCreateView, so it relies on the view having been created.
 */
package com.jalberix.wialon.presentation.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.jalberix.wialon.R
import com.jalberix.wialon.domain.entities.Location
import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.BaseViewStateController
import com.jalberix.wialon.presentation.main.visibility.ContentVisibilityItem
import com.jalberix.wialon.presentation.map.base.BaseMapController
import com.jalberix.wialon.presentation.map.base.ClusterController
import com.jalberix.wialon.presentation.map.base.OnMapClickListener
import com.jalberix.wialon.presentation.map.base.OnMapReadyListener
import com.jalberix.wialon.presentation.map.base.OnMarkerClickListener
import com.jalberix.wialon.presentation.map.base.clustering.Cluster
import com.jalberix.wialon.presentation.map.base.entities.UnitMarker
import com.jalberix.wialon.presentation.model.SimpleUnitModel
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.OnItemClickListener
import com.jalberix.wialon.presentation.support.views.SearchView

class MapController : BaseViewStateController<MapContract.ContractView,
        MapContract.Presenter, MapState>(),
        MapContract.ContractView, OnMarkerClickListener, OnMapClickListener, OnMapReadyListener,
        ClusterController.ClusterListener {

    /**
     * Assigned in onCreateView; showUserList and the search listener both use it, so neither can
     * run before the view exists.
     */
    private lateinit var unitsAdapter: SearchUnitsOnMapAdapter
    lateinit var baseMapController: BaseMapController
    /**
     * Stays true until a full unit load has centered the map on its markers; an active update sets
     * it back so that the next load centers once more.
     */
    private var needCenter = true
    private lateinit var childRouter: Router

    override fun createPresenter(): MapContract.Presenter {
        return component.getMapPresenter()
    }

    override fun createViewState(): MapState = MapState()

    /**
     * A restored view state and a new one both trigger the same active refresh, which resubscribes
     * to unit updates.
     */
    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) {
        update(isActive = true)
    }

    override fun onNewViewStateInstance() {
        update(isActive = true)
    }

    override fun showUserList(users: List<UnitModel>) {
         unitsAdapter.setUnitData(users)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        isVisible(true)
    }

    override fun isVisible(isVisible: Boolean) {
        if (isVisible) {
            presenter.trackScreen()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_map, container, false)

        // setPopsLastView(false) keeps the child router from popping its last controller, so back
        // presses never remove the map root.
        childRouter = getChildRouter(view.findViewById<FrameLayout>(R.id.mapContainer)!!)
        childRouter.setPopsLastView(false)

        // After recreation the router already has a root, so the existing map controller is found
        // by its tag instead of a second one being built.
        if (!childRouter.hasRootController()) {
            baseMapController = BaseMapController(false)
            childRouter.setRoot(RouterTransaction.with(baseMapController).tag("MAP"))
        } else {
            baseMapController = childRouter.getControllerWithTag("MAP") as BaseMapController
        }

        childRouter.rebindIfNeeded()

        // Listeners are set after both branches, so a reused map controller reports to this
        // controller as well.
        baseMapController.setOnMarkerClickListener(this)
        baseMapController.setOnMapClickListener(this)
        baseMapController.setOnMapReadyListener(this)

        view.findViewById<SearchView>(R.id.searchView)!!.apply {
            setOnSearchQueryListener(object : SearchView.OnSearchQueryListener {
                override fun onQueryTextChanged(query: String) {
                    unitsAdapter.filter.filter(query)
                }
            })
        }

        // List taps pass only the id and name, so the presenter receives the default null unit.
        unitsAdapter = SearchUnitsOnMapAdapter(object : OnItemClickListener<ContentVisibilityItem> {
            override fun onItemClick(item: ContentVisibilityItem, v: View, position: Int) {
                presenter.goToInfoMap(item.id, item.name)
            }
        })

        view.findViewById<RecyclerView>(R.id.unitsRecyclerView)!!.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(view.context)
            adapter = unitsAdapter
            // Every scroll state change hides the keyboard, including when scrolling stops.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    hideKeyboard()
                }
            })
        }
        return view
    }

    override fun onLocationLoaded(location: Location) {
        Toast.makeText(activity, location.latitude.toString() + " " + location.longitude.toString() + " ", Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView(view: View) {
        // Clearing the adapter drops the RecyclerView's reference to unitsAdapter, which lives on
        // as a field after the view is gone.
        view.findViewById<RecyclerView>(R.id.unitsRecyclerView)!!.adapter = null
        super.onDestroyView(view)
    }

    override fun handleBack(): Boolean {
        // If the view or search view is null the condition is false, so back falls through; only
        // non-empty search text is cleared and reported as handled.
        return if (!view?.findViewById<SearchView>(R.id.searchView)?.text.isNullOrEmpty()) {
            hideKeyboard()
            view?.findViewById<SearchView>(R.id.searchView)?.clear()
            true
        } else {
            super.handleBack()
        }
    }

    override fun onMapClick() {
        // A map tap removes any bottom padding left from a cluster list and re-enables the map.
        baseMapController.setMapPadding(0, 0, 0, 0)
        baseMapController.setMapEnable(true)
        hideKeyboard()
        view?.findViewById<SearchView>(R.id.searchView)?.clear()
    }

    override fun onMapReady() {
        baseMapController.setMapEnable(true)
        baseMapController.setMapPadding(0, 0, 0, 0)
        baseMapController.setShowNavButton(true)

        presenter.onMapReady()
    }

    override fun update(isActive: Boolean) {
        // The top controller of the child router gets the same update, but only if it implements
        // BaseMvpView.
        if (childRouter.backstack.isNotEmpty()) {
            (childRouter.backstack.last().controller() as? BaseMvpView)?.update(isActive)
        }
        // Only an attached, active screen clears the search, re-arms centering and resubscribes;
        // other calls reach just the child.
        if (activity != null && isActive) {
            needCenter = true
            view?.findViewById<SearchView>(R.id.searchView)?.clear()

            presenter.subscriberUnitUpdate()
        }
    }

    override fun reloadGeoFences() {
        baseMapController.updateGeoFencesLayer()
    }

    override fun onMarkerClick(data: Any?) {
        // While the search field has focus, a marker tap acts only as a map tap and dismisses the
        // search.
        if (view!!.findViewById<SearchView>(R.id.searchView)!!.hasFocus()) {
            onMapClick()
            return
        }

        if (data is Cluster) {

            val units = mutableListOf<SimpleUnitModel>()
            for (unit in data.items) {
                units.add(SimpleUnitModel(unit.id, unit.name, unit.iconUrl))
            }

            // Cluster items are copied into SimpleUnitModel entries with id, name and icon URL for
            // the cluster list.
            val unitHeight = resources!!.getDimension(R.dimen.default_list_item_height)
            val mapHeight = view!!.height

            val visibleMapHeight = mapHeight - resources!!.getDimension(R.dimen.min_visible_map_height).toInt()
            val visibleUnits = visibleMapHeight / unitHeight

            // Bottom padding leaves room for the cluster list; shrink it when the list is shorter than the space
            var top =
                    if (visibleUnits > data.items.size) {
                        // Example: a 1000 px view, a 300 px minimum map height and 100 px rows
                        // give visibleMapHeight 700 and visibleUnits 7.0; a 3-unit cluster gives
                        // top = 700 - 400 = 300, while 10 units keep 700.
                        visibleMapHeight - ((visibleUnits - data.items.size) * unitHeight).toInt()
                    } else {
                        visibleMapHeight
                    }

            baseMapController.setMapPadding(0, 0, 0, top)
            // Centering happens after the padding is set, so the first unit of the cluster lands
            // in the area left above the list.
            baseMapController.centerOnUnitMarker(data.items[0], false)

            // The list is sorted by name with case-sensitive String comparison, and this
            // controller is passed as the listener that receives unitSelected.
            router.pushController(RouterTransaction.with(ClusterController(units.sortedWith(Comparator { first, second -> first.name.compareTo(second.name) }).toTypedArray(), this))
                    .pushChangeHandler(FadeChangeHandler(false))
                    .popChangeHandler(FadeChangeHandler(true)))

        } else if (data is UnitMarker) {
            presenter.goToInfoMap(data.id, data.name)
        }
    }

    /**
     * A null id only resets the padding and opens nothing.
     */
    override fun unitSelected(unitId: Long?, unitName: String) {
        baseMapController.setMapPadding(0, 0, 0, 0)
        unitId?.let {
            presenter.goToInfoMap(it, unitName)
        }
    }

    override fun onUnitsLoaded(units: List<UnitModel>) {
        val markers =  mutableListOf<UnitMarker>()
        for (unit in units) {
            // Units for which createUnitMarker returns null get no marker but still show up in the
            // list below.
            baseMapController.createUnitMarker(unit)?.let { markers.add(it) }
        }
        baseMapController.addUnitMarkers(markers)


        // Only the first load after needCenter is set fits the map to the markers; later loads
        // leave the camera where it is.
        if (needCenter){
            baseMapController.centerOnUnitMarkers(markers)
            needCenter = false
        }
        showUserList(units)
    }

    /**
     * Updates only refresh the markers; they neither center the map nor change the search list.
     */
    override fun onUpdateUnits(units: List<UnitModel>) {
        val markers =  mutableListOf<UnitMarker>()
        for (unit in units) {
            baseMapController.createUnitMarker(unit)?.let { markers.add(it) }
        }
        baseMapController.updateUnitMarkers(markers)
    }
}
