/*
 * Carries a data source's tag through a Parcel, written and read by hand in one fixed field order.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** A tag of a wizard data source: its id, name, the name of its value, comments and rating. */
data class Tag(
    val id: Int,
    val name: String,
    val valueName: String? = null,
    val comments: List<TagComment> = emptyList(),
    val rating: Float? = null
) : Parcelable {

    val comment: List<TagComment> get() = comments

    override fun describeContents() = 0

    /**
     * Comments go out as their texts only. The rating goes out as a 0/1 flag, followed by the
     * float only when it is present, so a null rating writes 0 and nothing more.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(valueName)
        dest.writeStringList(comments.map { it.text })
        dest.writeInt(if (rating == null) 0 else 1)
        rating?.let { dest.writeFloat(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tag> = object : Parcelable.Creator<Tag> {
            // Reads in the write order. The name is always written non-null, so !! holds for
            // parcels made by writeToParcel, and a 0 flag skips readFloat.
            override fun createFromParcel(source: Parcel) = Tag(
                source.readInt(),
                source.readString()!!,
                source.readString(),
                source.createStringArrayList().orEmpty().map(::TagComment),
                if (source.readInt() == 0) null else source.readFloat()
            )

            override fun newArray(size: Int) = arrayOfNulls<Tag>(size)
        }
    }
}
