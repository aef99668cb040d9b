/*
 * Lets a map point, with its address and street, travel in a Parcel; the companion's CREATOR
 * rebuilds it by reading the four fields back.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** A marker on a map: its coordinates and its address. */
data class MapMarker(
    val latitude: Double,
    val longitude: Double,
    val address: String?,
    val street: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Order matters: createFromParcel reads two doubles then two strings in this same sequence, so
     * reordering either side would swap values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(address)
        dest.writeString(street)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MapMarker> = object : Parcelable.Creator<MapMarker> {
            override fun createFromParcel(source: Parcel) = MapMarker(
                source.readDouble(),
                source.readDouble(),
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<MapMarker>(size)
        }
    }
}
