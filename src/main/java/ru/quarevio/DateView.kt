/*
 * Implements Parcelable by hand for a single nullable string: writeToParcel and CREATOR write and
 * read just that one value.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** One field of a date-time question. */
data class DateView(
    val text: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString accepts null, and readString returns it, so a null text survives the round
        // trip.
        dest.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateView> = object : Parcelable.Creator<DateView> {
            // Reads must follow the order of the writes, so adding a field means changing both
            // methods.
            override fun createFromParcel(source: Parcel) = DateView(
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<DateView>(size)
        }
    }
}
