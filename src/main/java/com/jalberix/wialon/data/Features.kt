package com.jalberix.wialon.data

/** Feature flags; tests may switch them. */
object Features {
    /**
     * This is a runtime var that returns to true on each process start.
     */
    var isShowGeoFencesEditor = true
}
