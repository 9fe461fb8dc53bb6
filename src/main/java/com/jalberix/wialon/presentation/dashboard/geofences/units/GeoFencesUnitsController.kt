/*
 * Shows the units inside the one geofence passed in the arguments bundle, and routes the unit
 * menu's actions to the presenter. The controller keeps the last list it was given in a field that
 * the adapter reads, so a reattached view shows that list again instead of loading anew. Attaching
 * and detaching also switch the presenter's live updates on and off.
 */
package com.jalberix.wialon.presentation.dashboard.geofences.units

import android.os.*
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.geofences.*
import com.jalberix.wialon.presentation.main.units.*
import com.jalberix.wialon.presentation.model.*

/** The units inside one geofence, kept live while shown; a tap opens the unit menu. */
class GeoFencesUnitsController(args: Bundle) : BaseViewStateController<GeoFencesUnitsContract.ContractView,
        GeoFencesUnitsContract.Presenter, GeoFencesUnitsState>(args), GeoFencesUnitsContract.ContractView,
        UnitMenuActions {

    // The geofence travels in the bundle, so the controller can be recreated from its arguments
    // alone.
    constructor(geoFence: GeoFenceWithVisibleState) : this(Bundle().apply { putSerializable(KEY_GEOFENCE, geoFence) })

    private val geoFence = args.getSerializable(KEY_GEOFENCE) as GeoFenceWithVisibleState
    private var units = emptyList<UnitModel>()
    private val adapter = UnitsAdapter()

    override fun createPresenter() = component.getGeoFencesUnitsPresenter()

    override fun createViewState() = GeoFencesUnitsState()

    // Null asks the presenter to load the units of the geofence.
    override fun onNewViewStateInstance() = presenter.onNewViewInstance(geoFence, null)

    // The list kept in the field is passed so it is shown without a new load; an empty list is
    // shown as it is, because only null triggers a load.
    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) = presenter.onNewViewInstance(geoFence, units)

    override fun onAttach(view: View) {
        // Called after super, because super creates the presenter and attaches the view.
        super.onAttach(view)
        presenter.onControllerUpdate(true, geoFence)
    }

    override fun onDetach(view: View) {
        // Runs before super, which detaches the presenter's view, so updates stop while the view
        // is still attached.
        presenter.onControllerUpdate(false, geoFence)
        super.onDetach(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_geofence_units, container, false)
        view.findViewById<TextView>(R.id.geoFenceUnitsTitle)!!.text = geoFence.name
        view.findViewById<RecyclerView>(R.id.geoFenceUnitsList)!!.also {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        return view
    }

    // Only the field is replaced; the adapter reads from it, so the whole list has to be redrawn.
    override fun showUnits(units: List<UnitModel>) {
        this.units = units
        adapter.notifyDataSetChanged()
    }

    override fun showNavigationApps(latitude: Double, longitude: Double) =
        component.intentNavigator.openNavigationApps(latitude, longitude)

    override fun info(unit: UnitModel) = presenter.goToUnitInfo(unit.id, unit.name, unit)

    override fun report(unit: UnitModel) = presenter.navigateToReports(listOf(unit.id))

    override fun copyCoordinates(unit: UnitModel) = presenter.copyCoordinates(coordinatesText(unit))

    override fun shareLocation(unit: UnitModel) = presenter.shareLocation(longArrayOf(unit.id))

    override fun navigate(unit: UnitModel) = presenter.openNavigateApp(unit.latitude, unit.longitude)

    private inner class UnitsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = units.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val unit = units[position]
            (holder.itemView as TextView).text = unit.name
            holder.itemView.setOnClickListener {
                // The menu's third argument is false while a report is executing, and this is
                // checked at tap time rather than at bind time.
                showUnitMenu(it, unit, !presenter.isReportExecuting(), this@GeoFencesUnitsController)
            }
        }
    }

    companion object {
        private const val KEY_GEOFENCE = "geoFence"
    }
}
