/*
 * A Parcelable for one field of a time question, written by hand: both strings go into the parcel
 * and are read back in the same order.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** One time field of a time question: its prefix and its default time. */
data class TimeView(
    val value: String?,
    val defaultValue: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel; swapping either side
        // swaps value and defaultValue.
        dest.writeString(value)
        dest.writeString(defaultValue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeView> = object : Parcelable.Creator<TimeView> {
            override fun createFromParcel(source: Parcel) = TimeView(
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<TimeView>(size)
        }
    }
}
