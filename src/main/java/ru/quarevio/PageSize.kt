/*
 * Holds the same paging pair in a hand-written Parcelable, so field order matters.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionsIconType

/** Where a page of files ends, and whether another follows. */
class PageSize(val hasNextPage: Boolean, val endCursor: String?) : Parcelable {
    /**
     * Reads in the order writeToParcel writes: first an Int flag where any non-zero value means
     * true, then the nullable cursor string.
     */
    constructor(parcel: Parcel) : this(parcel.readInt() != 0, parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A Parcel has no Boolean write here, so true is stored as 1 and false as 0.
        dest.writeInt(if (hasNextPage) 1 else 0)
        dest.writeString(endCursor)
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PageSize> {
        override fun createFromParcel(parcel: Parcel) = PageSize(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PageSize?>(size)
    }
}
