package com.jalberix.wialon.presentation.reports

import com.hannesdorfmann.mosby3.mvp.*
import com.jalberix.wialon.domain.entities.*
import com.jalberix.wialon.presentation.*

interface ReportsContract {

    interface ContractView : BaseMvpView {
        /** The unit or group the report runs for. */
        fun showObjectName(name: String)
        /**
         * May be called with an empty list; the view then shows its no-templates message and turns
         * Run off.
         */
        fun showTemplates(templates: List<ReportTemplate>)
        /** A report runs: progress on, run off. */
        fun showProgress()
        /**
         * Ends the progress that showProgress started; showError ends it too.
         */
        fun showResult(result: ReportResult)
        fun showError()
    }

    interface Presenter : MvpPresenter<ContractView>, AnalyticsPresenter {
        /** Loads the object's name and the templates; one of the ids is given. */
        fun loadData(unitId: Long?, groupId: Long?)
        /** Runs the template for the object over today in the server's time zone. */
        fun run(template: ReportTemplate)
    }
}
