/*
 * Runs a report through a single server call and keeps the result and an isExecuting flag in
 * memory for check and getReport to read afterwards. isExecuting is set when generation starts. It
 * is cleared on a failed run, when check or getReport finds no report, and when getReport hands a
 * report out.
 */
package com.jalberix.wialon.data.repository.reports

import com.jalberix.wialon.data.repository.*
import com.jalberix.wialon.domain.core.failure.*
import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.repository.*

/** The server computes a report at once; it is kept here until getReport hands it out. */
class ReportsRepositoryImpl(private val server: ServerSession) : ReportsRepository {
    override var isExecuting = false
        private set
    private var report: ReportResult? = null

    override fun getTemplates() = server.call { sid -> resources(sid).flatMap { r -> r.reports.map { ReportTemplate(it.id, r.id, it.name) } } }

    override fun generate(template: ReportTemplate, objectId: Long, from: Long, to: Long): Result<Unit> {
        // The flag is set and the old report is cleared before the call, so a check during the run
        // sees a run in progress and no stale result.
        isExecuting = true
        report = null
        return server.call { runReport(it, template.resourceId, template.id, objectId, from, to) }
            .either({ isExecuting = false; it.left() }, { report = ReportResult(it.columns, it.rows); Unit.right() })
    }

    // With no report stored, this also clears isExecuting and fails with NoDataFailure.
    override fun check(): Result<Boolean> = if (report != null) true.right() else done()

    // The report stays stored, so calling again returns the same result until generate runs. Each
    // call clears isExecuting.
    override fun getReport(): Result<ReportResult> = report?.let { done(); it.right() } ?: done()

    private fun done(): Result<Nothing> {
        isExecuting = false
        return Failure.NoDataFailure.left()
    }
}
