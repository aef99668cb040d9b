/*
 * A string map of metadata that can be read by key. It writes itself to a Parcel as a count
 * followed by key/value pairs, and is read back in that same order.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** What the backend tells about the wizard's order beside the slide, by name. */
data class WizardMeta(val values: Map<String, String>) : Parcelable {

    operator fun get(key: String): String? = values[key]

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(values.size)
        values.forEach { (key, value) ->
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WizardMeta> = object : Parcelable.Creator<WizardMeta> {
            // Reads exactly the written count of pairs. A null key or value throws at the !!
            // operator.
            override fun createFromParcel(source: Parcel) =
                WizardMeta((0 until source.readInt()).associate { source.readString()!! to source.readString()!! })

            override fun newArray(size: Int) = arrayOfNulls<WizardMeta>(size)
        }
    }
}
