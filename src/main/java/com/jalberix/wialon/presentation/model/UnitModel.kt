package com.jalberix.wialon.presentation.model

import android.os.*
import java.io.Serializable

/** A unit as the lists and the map show it; speed in km/h, time in seconds. */
data class UnitModel(
    val id: Long,
    val name: String,
    val iconUrl: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val speed: Int = 0,
    val time: Long? = null
) : Serializable

/** A group with its units; unitIds follows the order of child. */
data class GroupModel(
    val id: Long,
    val name: String,
    val child: MutableList<UnitModel>,
    val unitIds: MutableList<Long>
)

/**
 * Serializable so that ClusterController can keep an array of these in its args Bundle.
 */
data class SimpleUnitModel(val id: Long, val name: String, val iconUrl: String?) : Serializable

/** An item (unit) a notification template watches. */
data class ItemModel(val id: Long, val name: String) : Parcelable {

    /**
     * The parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Write order must match createFromParcel: id first, then name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemModel> {
            // name is non-null and always written, so it reads back non-null.
            override fun createFromParcel(source: Parcel) = ItemModel(source.readLong(), source.readString()!!)
            override fun newArray(size: Int): Array<ItemModel?> = arrayOfNulls(size)
        }
    }
}
