package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** One time field of a time question. */
data class TimeView(
    val placeholder: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(placeholder)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeView> = object : Parcelable.Creator<TimeView> {
            override fun createFromParcel(source: Parcel) = TimeView(
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<TimeView>(size)
        }
    }
}
