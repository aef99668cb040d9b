package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.android.wizardold.objects.Extra

/** One value of an old-wizard answer: the chosen answer's id or the text typed, with extra params (such as time slots). */
class ResponseItem(val id: String = "", val value: String? = null, val extra: Extra = Extra()) : Parcelable {

    /** The id of the chosen answer; null for a typed value. */
    val answerId: String? get() = id.ifEmpty { null }
    val key: String? get() = answerId

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(value)
        extra.writeToParcel(dest, 0)
    }

    override fun equals(other: Any?) = other is ResponseItem && other.id == id && other.value == value && other.extra == extra

    override fun hashCode() = 31 * (31 * id.hashCode() + value.hashCode()) + extra.hashCode()

    override fun toString() = "ResponseItem(id=$id, value=$value, extra=$extra)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ResponseItem> {
            override fun createFromParcel(source: Parcel) = ResponseItem(source.readString()!!, source.readString(), Extra.CREATOR.createFromParcel(source))
            override fun newArray(size: Int) = arrayOfNulls<ResponseItem>(size)
        }
    }
}
