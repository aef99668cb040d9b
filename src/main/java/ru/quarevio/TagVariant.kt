package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** An icon shown with a chosen answer: the variant it belongs to and its image. */
data class TagVariant(
    val id: Int,
    val icon: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(icon)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TagVariant> = object : Parcelable.Creator<TagVariant> {
            override fun createFromParcel(source: Parcel) = TagVariant(
                source.readInt(),
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<TagVariant>(size)
        }
    }
}
