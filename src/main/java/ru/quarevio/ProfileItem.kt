package ru.quarevio

import android.os.Parcelable
import ru.quarevio.client.lists.profile.items.ProfileItemType

/** A row of a specialist's profile list; it is saved with the screen, so it is Parcelable. */
interface ProfileItem : Parcelable {
    val profileId: String

    fun getType(): ProfileItemType
}
