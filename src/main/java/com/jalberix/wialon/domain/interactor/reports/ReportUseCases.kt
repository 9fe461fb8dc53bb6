/*
 * Report generation runs in steps: GenerateReport starts a report for a unit or group over a time
 * range, CheckReport asks whether it is done, and GetReport then fetches the finished table.
 * IsReportExecuting reads the repository's flag directly, without the UseCase callback.
 */
package com.jalberix.wialon.domain.interactor.reports

import com.jalberix.wialon.domain.core.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.domain.repository.*
import javax.inject.Inject

/** Whether a report is running; the unit lists disable their report action meanwhile. */
class IsReportExecuting @Inject constructor(private val repository: ReportsRepository) {
    /**
     * No callback is involved here: the flag is read at the moment of the call.
     */
    fun isReportExecuting() = repository.isExecuting
}

class GetTemplates @Inject constructor(private val repository: ReportsRepository) : UseCase<List<ReportTemplate>>() {
    override fun run() = repository.getTemplates()
}

class GenerateReport @Inject constructor(private val repository: ReportsRepository) : UseCase<Unit>() {
    /**
     * lateinit, so params must come before execute.
     */
    private lateinit var template: ReportTemplate
    private var objectId = 0L
    private var from = 0L
    private var to = 0L
    fun params(template: ReportTemplate, objectId: Long, from: Long, to: Long) = apply {
        this.template = template
        this.objectId = objectId
        this.from = from
        this.to = to
    }
    override fun run() = repository.generate(template, objectId, from, to)
}

class CheckReport @Inject constructor(private val repository: ReportsRepository) : UseCase<Boolean>() {
    override fun run() = repository.check()
}

class GetReport @Inject constructor(private val repository: ReportsRepository) : UseCase<ReportResult>() {
    override fun run() = repository.getReport()
}
