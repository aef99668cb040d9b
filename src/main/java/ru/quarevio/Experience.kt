/*
 * Makes an experience entry Parcelable by hand: writeToParcel writes the title and then the
 * details, and CREATOR rebuilds an entry through the Parcel constructor.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionsIconType

/** One entry of a specialist's experience: a title and its period or details. */
class Experience(val title: String, val details: String?) : Parcelable {
    /**
     * Reads back in write order; the !! throws if the title comes back null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(details)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Experience> {
        override fun createFromParcel(parcel: Parcel) = Experience(parcel)
        /**
         * Every slot of the new array starts as null.
         */
        override fun newArray(size: Int) = arrayOfNulls<Experience?>(size)
    }
}
