/*
 * A map point that compares by its coordinates in isSameAs and writes itself to a Parcel by hand.
 * writeToParcel and createFromParcel must keep the same field order.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** A point picked on a map, with the address text and its precision where known. */
data class AnswerLocation(
    val latitude: Double,
    val longitude: Double,
    val text: String? = null,
    val precision: Int? = null
) : Parcelable {

    /**
     * This is exact Double equality, so 55.75 and 55.7500001 are different points, and the text
     * and precision are not compared.
     */
    fun isAt(latitude: Double, longitude: Double) = this.latitude == latitude && this.longitude == longitude

    /** The same point as [other]; the texts may differ. */
    fun isSameAs(other: AnswerLocation?) = other != null && isAt(other.latitude, other.longitude)

    fun isSameAs(point: MapMarker?) = point != null && isAt(point.latitude, point.longitude)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(text)
        // A 0/1 flag comes before the precision so that a null can be read back; a null precision
        // writes only the 0.
        dest.writeInt(if (precision == null) 0 else 1)
        precision?.let { dest.writeInt(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnswerLocation> = object : Parcelable.Creator<AnswerLocation> {
            // The arguments are read in write order: latitude, longitude, text, then the flag. A 0
            // gives a null precision, and any other value reads one more Int.
            override fun createFromParcel(source: Parcel) = AnswerLocation(
                source.readDouble(),
                source.readDouble(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<AnswerLocation>(size)
        }
    }
}
