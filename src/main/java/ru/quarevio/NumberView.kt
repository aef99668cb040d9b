/*
 * Holds a placeholder with optional min and max bounds, parcelled so that null bounds survive.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** One number field of a number question. */
data class NumberView(
    val placeholder: String?,
    val min: Float?,
    val max: Float?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(placeholder)
        // Each bound is preceded by a 0 or 1 flag, because a Parcel float cannot be null: min null
        // and max 10 write 0, then 1, then 10f.
        dest.writeInt(if (min == null) 0 else 1)
        min?.let { dest.writeFloat(it) }
        dest.writeInt(if (max == null) 0 else 1)
        max?.let { dest.writeFloat(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NumberView> = object : Parcelable.Creator<NumberView> {
            // Reads must mirror writeToParcel exactly: the placeholder, then each flag and, only
            // when it is 1, its float.
            override fun createFromParcel(source: Parcel) = NumberView(
                source.readString(),
                if (source.readInt() == 0) null else source.readFloat(),
                if (source.readInt() == 0) null else source.readFloat()
            )

            override fun newArray(size: Int) = arrayOfNulls<NumberView>(size)
        }
    }
}
