/*
 * Hosts the reports screen. The unit or group id travels in the args bundle, and every new or
 * restored view state asks the presenter to track the screen and load the object's name and
 * templates. The presenter answers through the ContractView callbacks. The templates list is kept
 * here so Run can map the list's checked position back to a template. Run is enabled only while
 * templates exist and no report is running: showProgress turns it off, and stopProgress turns it
 * back on for both results and errors. A single message view shows the no-templates, no-rows or
 * failure text, or is hidden.
 */
package com.jalberix.wialon.presentation.reports

import android.os.*
import android.view.*
import android.graphics.Typeface
import android.widget.*
import com.hannesdorfmann.mosby3.mvp.viewstate.*
import com.jalberix.wialon.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.presentation.*

/** Runs a report template for one unit or group over today and shows the rows. */
class ReportsController(args: Bundle) : BaseViewStateController<ReportsContract.ContractView,
        ReportsContract.Presenter, ReportsState>(args), ReportsContract.ContractView {

    // Only non-null ids are stored, so an absent id reads back through idOrNull as null rather
    // than as 0.
    constructor(unitId: Long?, groupId: Long?) : this(Bundle().apply {
        unitId?.let { putLong(KEY_UNIT_ID, it) }
        groupId?.let { putLong(KEY_GROUP_ID, it) }
    })

    private var templates: List<ReportTemplate> = emptyList()

    override fun createPresenter() = component.getReportsPresenter()

    override fun createViewState() = ReportsState()

    override fun onNewViewStateInstance() = load()

    // Restoring also reloads, whether or not the instance was retained.
    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) = load()

    private fun load() {
        presenter.trackScreen()
        presenter.loadData(args.idOrNull(KEY_UNIT_ID), args.idOrNull(KEY_GROUP_ID))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_reports, container, false)
        view.findViewById<Button>(R.id.reportsRun)!!.setOnClickListener {
            // With nothing checked, checkedItemPosition is -1, so getOrNull gives null and nothing
            // runs.
            templates.getOrNull(find<ListView>(R.id.reportsTemplates).checkedItemPosition)?.let { presenter.run(it) }
        }
        return view
    }

    override fun showObjectName(name: String) {
        find<TextView>(R.id.reportsObjectName).text = name
    }

    override fun showTemplates(templates: List<ReportTemplate>) {
        this.templates = templates
        find<ListView>(R.id.reportsTemplates).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, templates.map { it.name })
            // Checking the first row lets Run work without the user picking a template.
            if (templates.isNotEmpty()) setItemChecked(0, true)
        }
        find<Button>(R.id.reportsRun).isEnabled = templates.isNotEmpty()
        // A non-empty list passes null, which hides any earlier message.
        showMessage(if (templates.isEmpty()) R.string.reports_no_templates else null)
    }

    override fun showProgress() {
        find<View>(R.id.reportsProgress).visibility = View.VISIBLE
        find<Button>(R.id.reportsRun).isEnabled = false
        // Clears the previous run's table so its rows do not stay under the new ones.
        find<TableLayout>(R.id.reportsTable).removeAllViews()
        showMessage(null)
    }

    override fun showResult(result: ReportResult) {
        stopProgress()
        val table = find<TableLayout>(R.id.reportsTable)
        // With no rows, even the column header is skipped and only the no-rows message shows;
        // showProgress has already hidden the message for the other case.
        if (result.rows.isEmpty()) return showMessage(R.string.reports_no_rows)
        (listOf(result.columns) + result.rows).forEachIndexed { index, cells ->
            table.addView(TableRow(table.context).apply {
                cells.forEach { cell ->
                    addView(TextView(context).apply {
                        text = cell
                        // setPadding takes pixels, so PADDING is 12 raw px on every side, not dp.
                        setPadding(PADDING, PADDING, PADDING, PADDING)
                        // Index 0 is result.columns, so only the header row is bold; for example,
                        // two data rows give three table rows with the first in bold.
                        if (index == 0) setTypeface(typeface, Typeface.BOLD)
                    })
                }
            })
        }
    }

    override fun showError() {
        stopProgress()
        showMessage(R.string.reports_failed)
    }

    private fun stopProgress() {
        find<View>(R.id.reportsProgress).visibility = View.GONE
        // Uses the same rule as showTemplates, so an empty template list keeps Run disabled after
        // a report ends.
        find<Button>(R.id.reportsRun).isEnabled = templates.isNotEmpty()
    }

    private fun showMessage(text: Int?) {
        find<TextView>(R.id.reportsMessage).apply {
            // Null hides the view; a string resource id shows it with that text.
            visibility = if (text == null) View.GONE else View.VISIBLE
            if (text != null) setText(text)
        }
    }

    // Both the controller's view and the lookup are force-unwrapped, so a call with no view or a
    // missing id throws.
    private fun <T : View> find(id: Int): T = view!!.findViewById<T>(id)!!

    // A missing key gives null; a present one gives its stored long.
    private fun Bundle.idOrNull(key: String) = if (containsKey(key)) getLong(key) else null

    companion object {
        private const val KEY_UNIT_ID = "unitId"
        private const val KEY_GROUP_ID = "groupId"
        private const val PADDING = 12
    }
}

/** Nothing to keep: the screen loads again when its view comes back. */
class ReportsState : RestorableViewState<ReportsContract.ContractView> {
    override fun saveInstanceState(out: Bundle) {}
    override fun restoreInstanceState(bundle: Bundle?) = this
    override fun apply(view: ReportsContract.ContractView, retained: Boolean) {}
}
