package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/**
 * What the map picker is opened with: the question it answers (the player's router passes the question's id first,
 * as [zoom]), the point to start at with its street and address, the region that lookups keep to and the
 * question's analytics context.
 */
class MapModuleContext(
    val zoom: Int,
    val latitude: Double,
    val longitude: Double,
    val labelDepartureFrom: String?,
    val labelDepartureTo: String?,
    val departurePoint: GeoSource?,
    val sectionsEventContext: EventContext?,
) : Parcelable {

    /** The id of the question the answer goes back to. */
    val requestCode: Int get() = zoom

    val street: String? get() = labelDepartureFrom

    val address: String? get() = labelDepartureTo

    val regionId: GeoSource? get() = departurePoint

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(zoom)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(labelDepartureFrom)
        dest.writeString(labelDepartureTo)
        dest.writeParcelable(departurePoint as? Parcelable, flags)
        dest.writeMap(sectionsEventContext?.let { HashMap(it) })
    }

    companion object CREATOR : Parcelable.Creator<MapModuleContext> {
        override fun createFromParcel(source: Parcel): MapModuleContext = MapModuleContext(
            source.readInt(),
            source.readDouble(),
            source.readDouble(),
            source.readString(),
            source.readString(),
            source.readParcelable(MapModuleContext::class.java.classLoader) as? GeoSource,
            HashMap<String, Any>().also { source.readMap(it, MapModuleContext::class.java.classLoader) }
                .takeIf { it.isNotEmpty() }?.let(::EventContext),
        )

        override fun newArray(size: Int) = arrayOfNulls<MapModuleContext>(size)
    }
}
