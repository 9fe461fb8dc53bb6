/*
 * Holds one notification template and makes it Parcelable so it can be passed between Android
 * components. The template carries an id, name, text, flags, nested ItemModel list, actions, an
 * optional control type and JSON control parameters. The CREATOR reads the fields in exactly the
 * order writeToParcel writes them, including an int marker that comes before the optional control
 * type. getHint parses controlParameters through parseParameters and builds a one-line localized
 * summary, picked by control type. It uses getSpeedUnits for speed thresholds and the given
 * geofence list to turn geofence ids into names.
 */
package com.jalberix.wialon.presentation.notifications

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalberix.wialon.R
import com.jalberix.wialon.domain.core.NaturalOrderComparator
import com.jalberix.wialon.domain.entities.NotificationType
import com.jalberix.wialon.domain.entities.geofences.Geofence
import com.jalberix.wialon.presentation.model.ItemModel

class NotificationsTemplatesItemModel(
    val id: Long = 0,
    var name: String,
    val text: String,
    var flags: Int = 0,
    var items: MutableList<ItemModel>,
    var actions: String = "",
    var controlType: NotificationType?,
    var controlParameters: String,
    var userMeasureSystem: Int = 0,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationsTemplatesItemModel?> = object : Parcelable.Creator<NotificationsTemplatesItemModel?> {
            override fun createFromParcel(source: Parcel): NotificationsTemplatesItemModel {
                val id: Long = source.readLong()
                val name: String? = source.readString()
                val text: String? = source.readString()
                val flags: Int = source.readInt()
                val itemsList: MutableList<ItemModel> = mutableListOf()
                // Reads the item count, then that many ItemModel records, mirroring the
                // size-then-items layout written by writeToParcel.
                repeat(source.readInt()) {
                    itemsList.add(ItemModel.CREATOR.createFromParcel(source))
                }
                val actions: String? = source.readString()
                // A nonzero marker means a type name string follows, and zero means no string was
                // written, so nothing more is read for the type.
                val controlTypeString: String? = if (source.readInt() != 0) source.readString() else null
                // valueOf throws IllegalArgumentException if the parceled name matches no current
                // NotificationType constant.
                val controlType: NotificationType? = if (controlTypeString != null) NotificationType.valueOf(controlTypeString) else null
                val controlParameters: String? = source.readString()
                val userMeasureSystem: Int = source.readInt()

                // The !! assertions make any null string read for name, text, actions or
                // controlParameters throw NullPointerException here.
                return NotificationsTemplatesItemModel(
                    id,
                    name!!,
                    text!!,
                    flags,
                    itemsList,
                    actions!!,
                    controlType,
                    controlParameters!!,
                    userMeasureSystem,
                )
            }

            override fun newArray(size: Int): Array<NotificationsTemplatesItemModel?> = arrayOfNulls(size)
        }
    }

    fun getSpeedUnits(context: Context): String {
        // Only measure systems 0 and 3 give the km/h label; every other value, such as 1, gives
        // mph.
        return if (userMeasureSystem == 0 || userMeasureSystem == 3) context.getString(R.string.km_h)
        else context.getString(R.string.mph)
    }

    fun convertSpeedToShowIfNeeded(speed: Int): String {
        // Returns the integer in plain decimal, so 90 becomes "90".
        return speed.toString()
    }

    fun getHint(context: Context, geofences: List<Geofence>): String {
        val params = parseParameters(controlParameters)
        return when (controlType) {
            NotificationType.SOS -> {
                context.getString(R.string.warning)
            }
            // Both bounds must be present; each one is read as a string, parsed to Double and cut
            // to Int, so "60.7" and "120" show as "60 km/h - 120 km/h" when units are km/h.
            NotificationType.SPEED -> when {
                params.has("min_speed") && params.has("max_speed") -> {
                    convertSpeedToShowIfNeeded(params["min_speed"].asString.toDouble().toInt()) +
                        " " + getSpeedUnits(context) + " - " +
                        convertSpeedToShowIfNeeded(params["max_speed"].asString.toDouble().toInt()) +
                        " " + getSpeedUnits(context)
                }
                else -> ""
            }
            NotificationType.SPEED_GIS -> {
                if (params.has("speeding_tolerance")) {
                    // A tolerance that is present but blank gets the same default_speed text as a
                    // missing key.
                    when (params["speeding_tolerance"].asString.isNotBlank()) {
                        true -> {
                            params["speeding_tolerance"].asString +
                                " " + getSpeedUnits(context)
                        }
                        false -> {
                            context.getString(R.string.default_speed)
                        }
                    }
                } else {
                    context.getString(R.string.default_speed)
                }
            }
            NotificationType.PARAMETER_IN_MESSAGE -> {
                when {
                    // All five keys are required even though "kind" does not appear in the output;
                    // the result reads as param, bullet, "lower - upper", bullet, range word.
                    params.has("kind") &&
                        params.has("lower_bound") &&
                        params.has("upper_bound") &&
                        params.has("param") &&
                        params.has("type") -> {
                        params["param"].asString + " " + context.getString(R.string.filled_bullet) + "  " +
                            params["lower_bound"].asString + " - " +
                            params["upper_bound"].asString + " " + context.getString(R.string.filled_bullet) + " " +
                            if (params["type"].asString == "0") {
                                context.getString(R.string.in_range)
                            } else {
                                context.getString(R.string.out_of_range)
                            }
                    }
                    else -> ""
                }
            }
            NotificationType.GEOFENCES -> {
                when {
                    params.has("geozone_ids") &&
                        params.has("type") -> {
                        try {
                            // Each comma-separated token is matched by the Long after its last
                            // underscore, so "a_12,b_3" looks up ids 12 and 3. Ids with no
                            // matching geofence are dropped, and the names are then sorted in
                            // natural order.
                            params["geozone_ids"].asString.split(",")
                                .mapNotNull {
                                    // the geofence id is the part after the last underscore
                                    geofences.firstOrNull { zone ->
                                        zone.id == it.split("_").last().toLong()
                                    }?.name
                                }
                                .sortedWith(
                                    Comparator { o1, o2 ->
                                        NaturalOrderComparator().compare(o1, o2)
                                    },
                                )
                                .joinToString(", ") + " " + context.getString(R.string.filled_bullet) + "  " +
                                if (params["type"].asString == "0") {
                                    context.getString(R.string.tab_in_geofence)
                                } else {
                                    context.getString(R.string.tab_out_geofence)
                                }
                        } catch (e: Exception) {
                            ""
                        }
                    }
                    else -> ""
                }
            }
            else -> ""
        }
    }

    /**
     * Malformed or non-object JSON falls back to an empty JsonObject, so every has() check in
     * getHint is false and the hint comes out empty.
     */
    fun parseParameters(params: String): JsonObject {
        return try {
            JsonParser().parse(params).asJsonObject
        } catch (e: Exception) {
            JsonObject()
        }
    }

    override fun describeContents() = 0

    /**
     * The write order here must match createFromParcel field for field, or every later read shifts
     * onto the wrong data.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.id)
        dest.writeString(this.name)
        dest.writeString(this.text)
        dest.writeInt(this.flags)
        dest.writeInt(items.size)
        items.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeString(this.actions)
        // Writes marker 1 and then the enum name, or only marker 0 when there is no control type.
        if (controlType != null) {
            dest.writeInt(1)
            dest.writeString(controlType!!.name)
        } else dest.writeInt(0)
        dest.writeString(this.controlParameters)
        dest.writeInt(this.userMeasureSystem)
    }
}
