/*
 * Shows the Units tab as one flat list in which each group row is followed by its units' rows.
 * Unit menu actions go to the presenter or to the app's navigators. A new view state loads the
 * groups with a progress indicator and a restored one loads them without it. The presenter answers
 * through showGroups, which flattens the groups into the adapter. Group rows carry a report button
 * and unit rows open the shared unit menu, and both leave reporting off while the presenter says a
 * report is executing.
 */
package com.jalberix.wialon.presentation.main.groups

import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.jalberix.wialon.*
import com.jalberix.wialon.presentation.*
import com.jalberix.wialon.presentation.login.*
import com.jalberix.wialon.presentation.main.units.*
import com.jalberix.wialon.presentation.model.*

/** The Units tab: each group with its units; a unit row opens the unit's menu, a group row has a report button. */
class GroupsController : BaseViewStateController<GroupsContract.ContractView, GroupsContract.Presenter,
        PlainViewState<GroupsContract.ContractView>>(), GroupsContract.ContractView, UnitMenuActions {

    // Lives as long as the controller, across view recreation; onCreateView attaches it and
    // onDestroyView detaches it, so the old view is not kept referenced through the adapter.
    private val groupsAdapter = GroupsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_groups, container, false)
        view.findViewById<RecyclerView>(R.id.groupsRecyclerView)!!.apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = groupsAdapter
        }
        return view
    }

    override fun onDestroyView(view: View) {
        // The adapter keeps its items, and the next view reattaches it in onCreateView.
        view.findViewById<RecyclerView>(R.id.groupsRecyclerView)!!.adapter = null
        super.onDestroyView(view)
    }

    override fun createPresenter(): GroupsContract.Presenter = component.getGroupsPresenter()

    override fun createViewState() = PlainViewState<GroupsContract.ContractView>()

    override fun onNewViewStateInstance() = presenter.loadGroupsItems(true)

    // A restored state reloads quietly, without the progress indicator.
    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) = presenter.loadGroupsItems(false)

    override fun showProgress() {
        view?.findViewById<View>(R.id.groupsProgress)?.visibility = View.VISIBLE
    }

    override fun showGroups(groups: List<GroupModel>) {
        view?.findViewById<View>(R.id.groupsProgress)?.visibility = View.GONE
        // Example: group A with units u1 and u2 and group B with u3 give the rows [A, u1, u2, B,
        // u3].
        groupsAdapter.items = groups.flatMap { listOf(it) + it.child }
        // The whole list is replaced, so every row is rebound.
        groupsAdapter.notifyDataSetChanged()
    }

    override fun showNavigationApps(latitude: Double, longitude: Double) =
        component.intentNavigator.openNavigationApps(latitude, longitude)

    // Passes false where MapPresenter's goToInfoMap passes true for the same argument.
    override fun info(unit: UnitModel) = component.appNavigator.showUnitInfo(unit.id, unit.name, false, unit)

    override fun report(unit: UnitModel) = presenter.navigateToReports(unit.id, null)

    override fun copyCoordinates(unit: UnitModel) = presenter.copyCoordinates(coordinatesText(unit))

    // Shares a single unit as a one-element id array.
    override fun shareLocation(unit: UnitModel) = presenter.shareLocation(longArrayOf(unit.id))

    override fun navigate(unit: UnitModel) = presenter.openNavigateApp(unit.latitude, unit.longitude)

    /** Group rows, each followed by its units' rows. */
    private inner class GroupsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Holds GroupModel and UnitModel entries; getItemViewType treats anything that is not a
        // GroupModel as a unit row.
        var items: List<Any> = emptyList()

        override fun getItemCount() = items.size

        // The layout id doubles as the view type, so onCreateViewHolder inflates it directly.
        override fun getItemViewType(position: Int) = if (items[position] is GroupModel) R.layout.item_group else R.layout.item_unit

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView
            when (val item = items[position]) {
                is GroupModel -> {
                    row.findViewById<TextView>(R.id.groupName)!!.text = item.name
                    row.findViewById<View>(R.id.groupReport)!!.setOnClickListener {
                        // The executing flag is read when the button is tapped, not when the row
                        // is bound, so a report started after binding still blocks it.
                        if (!presenter.isReportExecuting()) presenter.navigateToReports(null, item.id)
                    }
                }
                is UnitModel -> {
                    val res = row.resources
                    row.findViewById<TextView>(R.id.unitName)!!.text = item.name
                    row.findViewById<TextView>(R.id.unitPosition)!!.text =
                        if (item.latitude != null && item.longitude != null) coordinatesText(item) else res.getString(R.string.unit_no_position)
                    row.findViewById<TextView>(R.id.unitSpeed)!!.text = res.getString(R.string.unit_speed, item.speed)
                    // The report entry's enabled state is fixed when the menu opens; this
                    // controller receives the chosen action as its UnitMenuActions.
                    row.setOnClickListener { showUnitMenu(it, item, !presenter.isReportExecuting(), this@GroupsController) }
                }
            }
        }
    }
}
