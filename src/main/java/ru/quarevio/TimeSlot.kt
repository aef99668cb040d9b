/*
 * Carries a schedule question's time slot through a Parcel, written and read by hand.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** A time slot of a schedule question. */
data class TimeSlot(
    val id: String,
    val title: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes the id, then the title, the same order in which createFromParcel reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeSlot> = object : Parcelable.Creator<TimeSlot> {
            // Both strings were written non-null, so the !! holds for parcels made by
            // writeToParcel.
            override fun createFromParcel(source: Parcel) = TimeSlot(
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<TimeSlot>(size)
        }
    }
}
