// Stands in for the analytics service the app reports to: keeps each event and screen, in order,
// with the user it came from, and logs it.
package com.jalberix.wialon.stubs

import android.util.Log

object AnalyticsService {
    /** Events and screens in order, as "event:NAME KEY=VALUE..." and "screen:NAME". */
    val records = mutableListOf<String>()
    var userId: String? = null
        private set
    val userProperties = LinkedHashMap<String, String>()

    fun setUser(id: String?, properties: Map<String, String>) {
        userId = id
        userProperties.putAll(properties)
    }

    fun logEvent(name: String, params: Map<String, String> = emptyMap()) =
        add("event:$name" + params.entries.joinToString("") { " ${it.key}=${it.value}" })

    fun logScreen(name: String) = add("screen:$name")

    fun clear() {
        records.clear()
        userId = null
        userProperties.clear()
    }

    private fun add(record: String) {
        records += record
        Log.i("Analytics", "$record (user $userId $userProperties)")
    }
}
