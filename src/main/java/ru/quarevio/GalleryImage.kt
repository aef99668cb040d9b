/*
 * Lets an album entry travel in a Parcel through hand-written Parcelable code.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionsIconType

/** One of a specialist's albums as the profile lists it. */
class GalleryImage(
    val id: Long,
    val name: String,
    val description: String,
    val previewUrl: String?,
    val filesCount: Int,
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them: a long, two non-null strings, the
     * nullable preview and an int. The !! on name and description throws if the parcel holds null
     * there.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readInt())

    /**
     * Any change to this order needs the same change in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(previewUrl)
        dest.writeInt(filesCount)
    }

    override fun describeContents() = 0

    /**
     * The companion is named CREATOR because the Parcelable framework looks it up by that name.
     */
    companion object CREATOR : Parcelable.Creator<GalleryImage> {
        override fun createFromParcel(parcel: Parcel) = GalleryImage(parcel)
        override fun newArray(size: Int) = arrayOfNulls<GalleryImage?>(size)
    }
}
