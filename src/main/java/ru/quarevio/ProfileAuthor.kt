/*
 * A specialist's online status, parcelled as the name and then the text, and read back in that
 * same order.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionsIconType

/** A specialist's online status: its name and the text shown. */
class ProfileAuthor(val name: String, val text: String?) : Parcelable {
    /**
     * The name is read with !!, so a parcel holding null there throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(text)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProfileAuthor> {
        override fun createFromParcel(parcel: Parcel) = ProfileAuthor(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ProfileAuthor?>(size)
    }
}
