/*
 * Writes the unit's id and title to a Parcel and reads them back in the same order.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** A unit a number question can be answered in. */
data class NumberUnit(
    val id: String,
    val title: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NumberUnit> = object : Parcelable.Creator<NumberUnit> {
            // Both strings must be present in the parcel; the !! throws on a null.
            override fun createFromParcel(source: Parcel) = NumberUnit(
                source.readString()!!,
                source.readString()!!
            )

            // Gives empty slots, as Parcelable arrays require.
            override fun newArray(size: Int) = arrayOfNulls<NumberUnit>(size)
        }
    }
}
