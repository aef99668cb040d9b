package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionsIconType

/** What the client can do with a specialist in an order: the status shown and the steps of the action. */
class ProfileAction(
    val status: ActionsIconType,
    val title: String?,
    val chatId: String?,
    val actions: List<ActionBehaviour>,
) : Parcelable {
    /** Whether the client may run the action now; the server's actions carry no refusal, and the profile screen may force it on. */
    var isAvailable: Boolean = true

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
