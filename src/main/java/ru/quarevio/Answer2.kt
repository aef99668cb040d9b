package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** An answer that an old-wizard question offers. */
/** [freeEntry]: choosing it opens the free-entry field (not carried in a parcel). */
class Answer2(val id: String, val name: String, val freeEntry: Boolean = false) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    override fun equals(other: Any?) = other is Answer2 && other.id == id

    override fun hashCode() = id.hashCode()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Answer2> {
            override fun createFromParcel(source: Parcel) = Answer2(source.readString()!!, source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<Answer2>(size)
        }
    }
}
