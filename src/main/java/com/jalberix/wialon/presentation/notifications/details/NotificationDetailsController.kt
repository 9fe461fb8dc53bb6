package com.jalberix.wialon.presentation.notifications.details

import android.os.*
import android.view.*
import android.widget.*
import com.bluelinelabs.conductor.*

/**
 * One notification message as the navigator hands it: name, text, unit, time and, for the map
 * variant, the coordinates. The unit's id and icon are not shown (no images here).
 */
class NotificationDetailsController(args: Bundle) : Controller(args) {

    constructor(unitId: Long, unitName: String, latitude: Double?, longitude: Double?, notificationName: String,
                notificationText: String, dateTimeString: String, userIconUrl: String) : this(Bundle().apply {
        // Kept as finished lines, shown in this order: name, text, unit, time, then coordinates.
        putStringArrayList(KEY_LINES, arrayListOf(notificationName, notificationText, unitName, dateTimeString).apply {
            // The coordinates line is added only when both values are known. Doubles print as
            // their toString, for example "55.5, 37.25".
            if (latitude != null && longitude != null) add("$latitude, $longitude")
        })
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View = LinearLayout(container.context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(PADDING, PADDING, PADDING, PADDING)
        args.getStringArrayList(KEY_LINES)!!.forEach { addView(TextView(context).apply { text = it }) }
    }

    companion object {
        private const val KEY_LINES = "lines"
        /**
         * Pixels, as setPadding takes them.
         */
        private const val PADDING = 24
    }
}
