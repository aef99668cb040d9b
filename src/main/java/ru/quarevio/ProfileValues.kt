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
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(previewUrl)
        dest.writeInt(filesCount)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GalleryImage> {
        override fun createFromParcel(parcel: Parcel) = GalleryImage(parcel)
        override fun newArray(size: Int) = arrayOfNulls<GalleryImage?>(size)
    }
}

/** Where a page of files ends, and whether another follows. */
class PageSize(val hasNextPage: Boolean, val endCursor: String?) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt() != 0, parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (hasNextPage) 1 else 0)
        dest.writeString(endCursor)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PageSize> {
        override fun createFromParcel(parcel: Parcel) = PageSize(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PageSize?>(size)
    }
}

/** What the client can do with a specialist in an order: the status shown and the steps of the action. */
class ProfileAction(
    val status: ActionsIconType,
    val title: String?,
    val chatId: String?,
    val actions: List<ActionBehaviour>,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        ActionsIconType.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readString(),
        List(parcel.readInt()) { ActionBehaviour.createFromParcel(parcel) },
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status.name)
        dest.writeString(title)
        dest.writeString(chatId)
        dest.writeInt(actions.size)
        actions.forEach { it.writeToParcel(dest, flags) }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProfileAction> {
        override fun createFromParcel(parcel: Parcel) = ProfileAction(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ProfileAction?>(size)
    }
}

/** A specialist's online status: its name and the text shown. */
class ProfileAuthor(val name: String, val text: String?) : Parcelable {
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

/** Where a specialist works: the city and the districts or address lines. */
class ProfileGeoInfo(val city: String?, val places: List<String>) : Parcelable {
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

/** One line of a specialist's price list. */
class ProfilePrice(val name: String, val price: String?) : Parcelable {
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

/** One entry of a specialist's experience: a title and its period or details. */
class Experience(val title: String, val details: String?) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(details)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Experience> {
        override fun createFromParcel(parcel: Parcel) = Experience(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Experience?>(size)
    }
}
