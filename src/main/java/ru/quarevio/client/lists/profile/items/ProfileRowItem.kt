package ru.quarevio.client.lists.profile.items

import kotlinx.parcelize.Parcelize
import ru.quarevio.ProfileItem

/**
 * A row of the profile list shown as text: [rowType] says what it is and what a tap on it does, [key]
 * names what the tap is about (a review, an image, an album, a badge's description, a "show more"
 * kind), and [labels] are the buttons of an actions row, or the change that the client's own
 * unpublished review offers.
 */
@Parcelize
internal data class ProfileRowItem(
    override val profileId: String,
    val rowType: ProfileItemType,
    val text: String,
    val key: String? = null,
    val labels: List<String> = emptyList(),
) : ProfileItem {
    override fun getType() = rowType
}
