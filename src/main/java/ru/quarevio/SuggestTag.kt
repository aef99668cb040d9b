package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** A variant of a choice question: its id, its title and the id of the variant it nests under. */
data class SuggestTag(
    val id: Int,
    val title: String,
    val parentId: Int?,
    /** Checked before any answer is given. */
    val isChecked: Boolean = false,
    /** The variant whose choice needs its free text. */
    val isSelected: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeInt(if (parentId == null) 0 else 1)
        parentId?.let { dest.writeInt(it) }
        dest.writeInt(if (isChecked) 1 else 0)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuggestTag> = object : Parcelable.Creator<SuggestTag> {
            override fun createFromParcel(source: Parcel) = SuggestTag(
                source.readInt(),
                source.readString()!!,
                if (source.readInt() == 0) null else source.readInt(),
                source.readInt() != 0,
                source.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<SuggestTag>(size)
        }
    }
}
