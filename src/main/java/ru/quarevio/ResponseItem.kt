package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** One value of an old-wizard answer: the chosen answer's id, or the text typed. */
class ResponseItem(val id: String = "", val value: String? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(value)
    }

    override fun equals(other: Any?) = other is ResponseItem && other.id == id && other.value == value

    override fun hashCode() = 31 * id.hashCode() + value.hashCode()

    override fun toString() = "ResponseItem(id=$id, value=$value)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ResponseItem> {
            override fun createFromParcel(source: Parcel) = ResponseItem(source.readString()!!, source.readString())
            override fun newArray(size: Int) = arrayOfNulls<ResponseItem>(size)
        }
    }
}
