package com.jalberix.wialon.presentation.map.base

import android.os.*
import android.view.*
import android.widget.*
import com.bluelinelabs.conductor.*
import com.jalberix.wialon.*
import com.jalberix.wialon.presentation.model.*

/**
 * The units of a tapped cluster, in the given order, over the lower part of the map. Picking one
 * tells the listener and closes the list; a tap above the list or back closes it with no unit.
 */
class ClusterController(args: Bundle) : Controller(args) {

    interface ClusterListener {
        fun unitSelected(unitId: Long?, unitName: String)
    }

    private var listener: ClusterListener? = null

    constructor(units: Array<SimpleUnitModel>, listener: ClusterListener) :
        this(Bundle().apply { putSerializable(KEY_UNITS, units) }) {
        this.listener = listener
        // Conductor keeps the target controller when this screen is rebuilt from its args, while
        // the listener field is lost. So only a listener that is a Controller still hears the
        // result after that.
        targetController = listener as? Controller
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_cluster, container, false)
        val list = view.findViewById<LinearLayout>(R.id.clusterUnits)!!
        @Suppress("DEPRECATION")
        for (unit in args.getSerializable(KEY_UNITS) as Array<*>) {
            // The constructor puts in only SimpleUnitModel elements, so this cast holds for the
            // Bundle it builds.
            unit as SimpleUnitModel
            list.addView((inflater.inflate(R.layout.item_map_unit, list, false) as TextView).apply {
                text = unit.name
                setOnClickListener { select(unit.id, unit.name) }
            })
        }
        // A tap on a unit row is taken by that row. Only a tap elsewhere on the root gets here.
        view.setOnClickListener { select(null, "") }
        return view
    }

    override fun handleBack(): Boolean {
        select(null, "")
        return true
    }

    /** Pops first: the listener may open a screen that takes this router's host away. */
    private fun select(unitId: Long?, unitName: String) {
        // After a rebuild from the Bundle only the args constructor runs, so the field is null and
        // the target is used.
        val listener = listener ?: targetController as? ClusterListener
        router.popController(this)
        listener?.unitSelected(unitId, unitName)
    }

    companion object {
        private const val KEY_UNITS = "units"
    }
}
