/*
 * Shows the geofence list as a plain RecyclerView whose rows carry a visibility switch plus edit,
 * copy and delete buttons. Every row action goes straight to the presenter, which answers through
 * showGeoFences with a new list and the rights per resource. The list is loaded whenever the view
 * state is new or restored, because the view state itself keeps nothing.
 */
package com.jalberix.wialon.presentation.geofences

import android.os.*
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.hannesdorfmann.mosby3.mvp.viewstate.*
import com.jalberix.wialon.*
import com.jalberix.wialon.presentation.*

/** The root screen's Geofences tab. */
class GeoFencesController : BaseViewStateController<GeoFencesContract.ContractView,
        GeoFencesContract.Presenter, GeoFencesState>(), GeoFencesContract.ContractView {

    private val adapter = GeoFencesAdapter()

    override fun createPresenter() = component.getGeoFencesPresenter()

    override fun createViewState() = GeoFencesState()

    override fun onNewViewStateInstance() = presenter.loadGeoFences()

    /** The tab shown again: a geofence made meanwhile (e.g. from the map) appears. */
    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) = presenter.loadGeoFences()

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Called after super, because the presenter only exists once super.onAttach has run.
        presenter.trackScreen()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View =
        RecyclerView(container.context).also {
            it.layoutManager = LinearLayoutManager(container.context)
            it.adapter = adapter
        }

    // The list and the rights are replaced together, and the whole list is redrawn.
    override fun showGeoFences(geoFences: List<GeoFenceWithVisibleState>, canCrud: Map<Long, Boolean>) {
        adapter.items = geoFences
        adapter.canCrud = canCrud
        adapter.notifyDataSetChanged()
    }

    private inner class GeoFencesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items = emptyList<GeoFenceWithVisibleState>()
        var canCrud = emptyMap<Long, Boolean>()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_geofence, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val row = holder.itemView
            row.findViewById<TextView>(R.id.geoFenceName)!!.text = item.name
            row.setOnClickListener { presenter.openGeoFence(item) }
            row.findViewById<Switch>(R.id.geoFenceVisible)!!.apply {
                // The old listener is removed first because rows are reused: otherwise, setting
                // isChecked on a row that last showed another geofence would call changeVisibility
                // for that geofence with the new row's value.
                setOnCheckedChangeListener(null)
                isChecked = item.isVisible
                setOnCheckedChangeListener { _, checked -> presenter.changeVisibility(item, checked) }
            }
            // A resource missing from the map counts as having no rights, so all three buttons of
            // its rows are hidden.
            val crud = if (canCrud[item.resourceId] == true) View.VISIBLE else View.GONE
            mapOf<Int, (GeoFenceWithVisibleState) -> Unit>(
                R.id.geoFenceEdit to presenter::editGeoFence,
                R.id.geoFenceCopy to presenter::copyGeoFence,
                R.id.geoFenceDelete to presenter::deleteGeoFence
            ).forEach { (id, action) ->
                row.findViewById<View>(id)!!.apply {
                    visibility = crud
                    setOnClickListener { action(item) }
                }
            }
        }
    }
}

/** Nothing to keep: the list loads again when the view comes back. */
class GeoFencesState : RestorableViewState<GeoFencesContract.ContractView> {
    /**
     * Nothing is written and restore returns this same object, so after a saved state the
     * controller takes the restored path and loads the list again.
     */
    override fun saveInstanceState(out: Bundle) {}
    override fun restoreInstanceState(bundle: Bundle?) = this
    override fun apply(view: GeoFencesContract.ContractView, retained: Boolean) {}
}
