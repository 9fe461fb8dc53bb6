/*
 * Reads and writes app-wide settings in the private "app_settings" preferences, with one key per
 * value plus one Boolean key per geofence. Getters read the preferences each time, so nothing is
 * cached here.
 */
package com.jalberix.wialon.data.repository.application

import android.content.*

/** App settings: clustering, map layer, first start, font-scale event, geofence visibility. */
class AppSettingsLocal(context: Context) {
    // apply() in each setter updates the in-memory preferences at once and writes them to disk in
    // the background.
    private val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    var clustering: Boolean
        get() = prefs.getBoolean("clustering", true)
        set(value) = prefs.edit().putBoolean("clustering", value).apply()
    var mapLayer: Int
        get() = prefs.getInt("map_layer", 1)
        set(value) = prefs.edit().putInt("map_layer", value).apply()
    var firstStart: Boolean
        get() = prefs.getBoolean("first_start", true)
        set(value) = prefs.edit().putBoolean("first_start", value).apply()
    var fontScaleEventSent: Boolean
        get() = prefs.getBoolean("font_scale_event_sent", false)
        set(value) = prefs.edit().putBoolean("font_scale_event_sent", value).apply()
    /** Whether settings stored by an older version are to be moved. */
    val isMigrationNeeded get() = prefs.getInt("settings_version", VERSION) < VERSION

    // The key joins the resource id and the geofence id; for example, resource 5 and geofence 12
    // give "geofence_5_12". A geofence never set counts as visible.
    fun isGeoFenceVisible(resourceId: Long, id: Long) = prefs.getBoolean("geofence_${resourceId}_$id", true)

    fun setGeoFenceVisible(resourceId: Long, id: Long, visible: Boolean) =
        prefs.edit().putBoolean("geofence_${resourceId}_$id", visible).apply()

    companion object {
        // When "settings_version" is absent, the default is VERSION itself, so isMigrationNeeded
        // is false. Only a stored value below 1 makes it true.
        const val VERSION = 1
    }
}
