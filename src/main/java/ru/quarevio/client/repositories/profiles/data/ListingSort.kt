/*
 * A listing sort option that pairs a display label with a value. Its identity is the value alone:
 * equals and hashCode ignore the label, so two sorts with the same value but different labels are
 * equal. It is Parcelable, writing label then value, and CREATOR reads them back in that order.
 */
package ru.quarevio.client.repositories.profiles.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ListingSort(val label: String, val value: String) : Parcelable, Serializable {

    override fun equals(other: Any?): Boolean {
        // Any other type falls back to reference equality, which is false for a different object.
        return when (other) {
            is ListingSort -> other.value == value
            else -> super.equals(other)
        }
    }

    /** The sort's name in analytics events and the listing query. */
    val analyticsName: String get() = value

    val title: String get() = label

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
        dest.writeString(value)
    }

    override fun hashCode() = value.hashCode()

    override fun toString(): String {
        return label
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<*> = object : Parcelable.Creator<ListingSort?> {
            override fun createFromParcel(source: Parcel): ListingSort {
                // The !! checks throw if a null string is read back.
                return ListingSort(source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<ListingSort?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * DEFAULT refers to this same instance, so it compares equal to any sort whose value is
         * "SEAMLESS".
         */
        @JvmField
        val SEAMLESS = ListingSort("", "SEAMLESS")

        /** The sort of a listing before the server has offered its sorts. */
        @JvmField
        val DEFAULT = SEAMLESS
    }
}
