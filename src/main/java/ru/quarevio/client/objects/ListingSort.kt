/*
 * Sort option that holds a display label and a value, and can travel through a Parcel or Java
 * serialization. Equality and hash use only value, so two sorts with different labels but the same
 * value are equal. toString returns the label.
 */
package ru.quarevio.client.objects

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ListingSort(val label: String, val value: String): Parcelable, Serializable {

    override fun equals(other: Any?): Boolean {
        return if (other is ListingSort) other.value == value else super.equals(other)
    }

    override fun describeContents(): Int = 0

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = label

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The label is written before the value; createFromParcel reads the two strings back in
        // this same order.
        dest.writeString(label)
        dest.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListingSort> = ListingSortCreator()
        /**
         * Its label is empty, so toString of this option gives an empty string.
         */
        val SEAMLESS: ListingSort = ListingSort("", "SEAMLESS")
    }

    private class ListingSortCreator : Parcelable.Creator<ListingSort> {

        override fun createFromParcel(source: Parcel): ListingSort {
            // Both reads are asserted non-null, so a parcel holding a null string throws here.
            return ListingSort(source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<ListingSort?> = arrayOfNulls(size)
    }
}
