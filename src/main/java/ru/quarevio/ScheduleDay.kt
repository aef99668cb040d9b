/*
 * A schedule day with a hand-written Parcelable that writes and reads id, then title.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** A day of a schedule question. */
data class ScheduleDay(
    val id: String,
    val title: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel; changing only one side swaps
     * the values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScheduleDay> = object : Parcelable.Creator<ScheduleDay> {
            // readString()!! throws if a null was read back; both fields are written as non-null
            // strings.
            override fun createFromParcel(source: Parcel) = ScheduleDay(
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<ScheduleDay>(size)
        }
    }
}
