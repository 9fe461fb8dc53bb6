/*
 * Builds a plain info screen from its args bundle alone. The name goes to its own text view, and
 * the id line is always shown. Position, speed and time lines are added only when a UnitModel was
 * put in the bundle. The lines are collected in order and joined with newlines into one details
 * text.
 */
package com.jalberix.wialon.presentation.unitinfo

import android.os.*
import android.view.*
import android.widget.*
import com.bluelinelabs.conductor.*
import com.jalberix.wialon.*
import com.jalberix.wialon.presentation.main.units.*
import com.jalberix.wialon.presentation.model.*
import java.text.DateFormat
import java.util.Date

/** Shows what it is handed about a unit: name, id and, with a unit, its position, speed and time. */
class UnitInfoController(args: Bundle) : Controller(args) {

    constructor(id: Long, name: String, fromMap: Boolean, unit: UnitModel?) : this(Bundle().apply {
        putLong(KEY_ID, id)
        putString(KEY_NAME, name)
        putBoolean(KEY_FROM_MAP, fromMap)
        // putSerializable requires a Serializable, so UnitModel must be one to pass through the
        // bundle; a null unit reads back as null.
        putSerializable(KEY_UNIT, unit)
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_unit_info, container, false)
        val res = view.resources
        @Suppress("DEPRECATION") val unit = args.getSerializable(KEY_UNIT) as UnitModel?
        val lines = mutableListOf(res.getString(R.string.unit_info_id, args.getLong(KEY_ID)))
        if (unit != null) {
            // Position needs both coordinates; if either is null, the no-position text is shown
            // instead.
            val position = if (unit.latitude != null && unit.longitude != null) coordinatesText(unit) else res.getString(R.string.unit_no_position)
            lines += res.getString(R.string.unit_info_position, position)
            lines += res.getString(R.string.unit_info_speed, unit.speed)
            // Time is in seconds, so it is multiplied by 1000 for Date and formatted with the
            // device's default locale and zone. A null time adds no line.
            unit.time?.let { lines += res.getString(R.string.unit_info_time, DateFormat.getDateTimeInstance().format(Date(it * 1000))) }
        }
        view.findViewById<TextView>(R.id.unitInfoName)!!.text = args.getString(KEY_NAME)
        view.findViewById<TextView>(R.id.unitInfoDetails)!!.text = lines.joinToString("\n")
        return view
    }

    private companion object {
        const val KEY_ID = "id"
        const val KEY_NAME = "name"
        const val KEY_FROM_MAP = "fromMap"
        const val KEY_UNIT = "unit"
    }
}
