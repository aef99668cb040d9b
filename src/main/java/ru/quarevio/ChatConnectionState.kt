package ru.quarevio

import android.os.Parcel
import android.os.Parcelable

/** The order screen's chat link: the order's chat token and whether the socket is connected. */
data class ChatConnectionState(
    val chatToken: String?,
    val isConnected: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chatToken)
        parcel.writeInt(if (isConnected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ChatConnectionState> {
        override fun createFromParcel(parcel: Parcel): ChatConnectionState =
            ChatConnectionState(parcel.readString(), parcel.readInt() != 0)

        override fun newArray(size: Int): Array<ChatConnectionState?> = arrayOfNulls(size)
    }
}
