package com.jalberix.wialon.presentation

/** Presenters that report screens and events; each overrides what it sends. */
interface AnalyticsPresenter {
    /**
     * Both default to doing nothing, so a presenter overrides only what it reports.
     */
    fun trackScreen() {}
    fun postAnalyticsEvent(name: String) {}
}
