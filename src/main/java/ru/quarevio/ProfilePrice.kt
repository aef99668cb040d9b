/*
 * One price row, written to and read from a Parcel by hand rather than generated.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionsIconType

/** One line of a specialist's price list. */
class ProfilePrice(val name: String, val price: String?) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes, name then price. The !! throws if the
     * name comes back null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(price)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProfilePrice> {
        override fun createFromParcel(parcel: Parcel) = ProfilePrice(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ProfilePrice?>(size)
    }
}
