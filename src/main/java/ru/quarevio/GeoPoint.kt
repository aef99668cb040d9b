/*
 * Stores a map area as four doubles and exposes its corners to GeoSource as AnswerLocation values.
 * It is parcelled by hand.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** A map area: its south-west and north-east corners. */
data class GeoPoint(
    val latitudeFrom: Double,
    val longitudeFrom: Double,
    val latitudeTo: Double,
    val longitudeTo: Double
) : Parcelable, GeoSource {

    /**
     * Builds a new AnswerLocation from the From pair on every read.
     */
    override val southWest get() = AnswerLocation(latitudeFrom, longitudeFrom)

    override val northEast get() = AnswerLocation(latitudeTo, longitudeTo)

    override fun describeContents() = 0

    /**
     * The write order must match the read order in CREATOR: latitudeFrom, longitudeFrom,
     * latitudeTo, longitudeTo.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitudeFrom)
        dest.writeDouble(longitudeFrom)
        dest.writeDouble(latitudeTo)
        dest.writeDouble(longitudeTo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GeoPoint> = object : Parcelable.Creator<GeoPoint> {
            // Reads the four doubles back in the order writeToParcel wrote them.
            override fun createFromParcel(source: Parcel) = GeoPoint(
                source.readDouble(),
                source.readDouble(),
                source.readDouble(),
                source.readDouble()
            )

            override fun newArray(size: Int) = arrayOfNulls<GeoPoint>(size)
        }
    }
}
