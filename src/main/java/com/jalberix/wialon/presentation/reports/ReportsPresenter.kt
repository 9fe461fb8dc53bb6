/*
 * Drives the reports screen. loadData fetches the object's name through the unit or group search
 * and fetches the templates, keeping the id in objectId for later runs. run asks for the server
 * time, builds a span from that day's midnight in the server's zone up to now, and generates the
 * report. It then polls check every CHECK_DELAY_MS until the server reports done, and fetches the
 * result. Every failure goes to fail, which shows one error. run uses whatever objectId the last
 * loadData set.
 */
package com.jalberix.wialon.presentation.reports

import android.os.*
import com.jalberix.wialon.domain.core.failure.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.event.*
import com.jalberix.wialon.domain.interactor.*
import com.jalberix.wialon.domain.interactor.reports.*
import com.jalberix.wialon.presentation.*
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject

class ReportsPresenter @Inject constructor(
        subscriber: EventSubscriber,
        private val serverTime: GetServerTimeWithZone,
        private val generateReport: GenerateReport,
        private val getTemplates: GetTemplates,
        private val getMonitoringUnits: SearchUnits,
        private val getMonitoringGroups: SearchGroups,
        private val getReport: GetReport,
        private val navigator: AppNavigator,
        private val checkReport: CheckReport,
        private val analyticsPostEvent: AnalyticsPostEvent,
        private val eventObservable: EventObservable,
        private val analyticsTrackScreen: AnalyticsTrackScreen
) : BaseMvpPresenter<ReportsContract.ContractView>(subscriber), ReportsContract.Presenter {

    private val handler = Handler(Looper.getMainLooper())
    private var objectId = 0L

    override fun trackScreen() {
        analyticsTrackScreen.params("path_reports").execute {}
    }

    override fun loadData(unitId: Long?, groupId: Long?) {
        // Registers this same load to run again after a session is restored.
        setOnSessionRestored { loadData(unitId, groupId) }
        // A unit id wins when both are given; with neither, 0 is used and the group search runs
        // with it.
        objectId = unitId ?: groupId ?: 0L
        if (unitId != null) {
            getMonitoringUnits.params(listOf(unitId)).execute { it.either(::fail) { units -> showName(units.firstOrNull()?.name) } }
        } else {
            getMonitoringGroups.params(listOf(objectId)).execute { it.either(::fail) { groups -> showName(groups.firstOrNull()?.name) } }
        }
        getTemplates.execute { it.either(::fail) { templates -> ifViewAttached { view -> view.showTemplates(templates) } } }
    }

    override fun run(template: ReportTemplate) {
        analyticsPostEvent.params(AnalyticsEvent("reports", "type", "EXECUTE")).execute {}
        ifViewAttached { it.showProgress() }
        serverTime.execute {
            it.either(::fail) { time ->
                // Today in the server's time zone: from its midnight to now, in seconds.
                val midnight = Calendar.getInstance(TimeZone.getTimeZone(time.timeZoneId)).apply {
                    // Server time is in seconds and Calendar uses millis. For example, 90000 s in
                    // UTC becomes 90_000_000 ms, and truncating to midnight gives 86400 s, so the
                    // span is 86400 to 90000.
                    timeInMillis = time.time * 1000
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                // Start is midnight converted back to seconds; end is the server's current time,
                // also in seconds.
                generateReport.params(template, objectId, midnight.timeInMillis / 1000, time.time)
                    .execute { result -> result.either(::fail) { check() } }
            }
        }
    }

    /** Asks the server until the report is done, then fetches it; the view may be gone meanwhile. */
    private fun check() {
        checkReport.execute {
            it.either(::fail) { done ->
                if (done) {
                    getReport.execute { result -> result.either(::fail) { report -> ifViewAttached { view -> view.showResult(report) } } }
                } else {
                    // Retries run on the main looper every 500 ms for as long as the server
                    // answers not done.
                    handler.postDelayed({ check() }, CHECK_DELAY_MS)
                }
            }
        }
    }

    private fun showName(name: String?) {
        // An empty search result leaves the name unshown, without an error.
        if (name != null) ifViewAttached { it.showObjectName(name) }
    }

    private fun fail(failure: Failure) {
        // The kind of failure is ignored; every failure shows the same error view.
        ifViewAttached { it.showError() }
    }

    companion object {
        private const val CHECK_DELAY_MS = 500L
    }
}
