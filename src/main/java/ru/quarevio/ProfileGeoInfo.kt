/*
 * A specialist's city and place lines, parcelled as the city and then the string list, and read
 * back in that same order.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionsIconType

/** Where a specialist works: the city and the districts or address lines. */
class ProfileGeoInfo(val city: String?, val places: List<String>) : Parcelable {
    /**
     * The list is unwrapped with !!, so a parcel with a null list there throws; writing always
     * puts a non-null list.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.createStringArrayList()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(city)
        dest.writeStringList(places)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProfileGeoInfo> {
        override fun createFromParcel(parcel: Parcel) = ProfileGeoInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ProfileGeoInfo?>(size)
    }
}
