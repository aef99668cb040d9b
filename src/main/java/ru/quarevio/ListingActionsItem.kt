package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.lists.profile.items.ProfileItemType

/** A card's action buttons, by the titles of the specialist's actions in the order. */
@Parcelize
data class ListingActionsItem(
    override val profileId: String,
    val titles: List<String>,
) : ProfileItem {
    override fun getType() = ProfileItemType.ACTIONS
}
