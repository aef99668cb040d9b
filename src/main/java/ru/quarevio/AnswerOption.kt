package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** An answer that an old-wizard question offers. */
/** [freeEntry]: choosing it opens the free-entry field (not carried in a parcel). */
class AnswerOption(val id: String, val name: String, val freeEntry: Boolean = false) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    override fun equals(other: Any?) = other is AnswerOption && other.id == id

    override fun hashCode() = id.hashCode()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AnswerOption> {
            override fun createFromParcel(source: Parcel) = AnswerOption(source.readString()!!, source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<AnswerOption>(size)
        }
    }
}
