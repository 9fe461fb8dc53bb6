/*
 * Lists the map's units that match a search text, for tapping in a list over the map. Units arrive
 * through setUnitData as id and name pairs. The Filter computes matches on a worker thread, and
 * publishResults swaps in the shown list and remembers the query. New unit data is therefore
 * filtered again with the last query. A tap reports the item, its view and its position to the
 * listener.
 */
package com.jalberix.wialon.presentation.map

import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.presentation.main.visibility.*
import com.jalberix.wialon.presentation.model.*
import com.jalberix.wialon.presentation.support.*

/**
 * The units whose names contain the search query (any case). An empty query lists none, so the
 * list covers the map only while searching.
 */
class SearchUnitsOnMapAdapter(private val listener: OnItemClickListener<ContentVisibilityItem>) :
    RecyclerView.Adapter<SearchUnitsOnMapAdapter.Holder>(), Filterable {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var units: List<ContentVisibilityItem> = emptyList()
    // shown is what the list draws, and units is the full set it is filtered from.
    private var shown: List<ContentVisibilityItem> = emptyList()
    // Set only in publishResults; setUnitData filters again with it.
    private var query: CharSequence = ""

    private val unitsFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            // Example: the query "tr" keeps "Truck 1" and "Tractor", ignoring case; a null or
            // empty query gives no rows.
            values = if (constraint.isNullOrEmpty()) emptyList() else units.filter { it.name.contains(constraint, true) }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            query = constraint ?: ""
            shown = results.values as List<ContentVisibilityItem>
            notifyDataSetChanged()
        }
    }

    fun setUnitData(units: List<UnitModel>) {
        this.units = units.map { ContentVisibilityItem(it.id, it.name) }
        // Filtering is asynchronous, so the new units appear only after publishResults runs.
        unitsFilter.filter(query)
    }

    override fun getFilter(): Filter = unitsFilter

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_map_unit, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = shown[position]
        holder.text.text = item.name
        // position is the one captured at bind time.
        holder.text.setOnClickListener { listener.onItemClick(item, it, position) }
    }
}
