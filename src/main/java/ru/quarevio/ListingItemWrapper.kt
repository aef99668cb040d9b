package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.modules.listing.data.ListingItem

/** A specialist's card in the listing: the rows built from their profile; [deletable] in the list of the viewed ones. */
@Parcelize
data class ListingItemWrapper(
    val profileId: String,
    val items: List<ProfileItem>,
    val deletable: Boolean = false,
) : ListingItem {
    override val viewType: Int get() = ListingItem.Type.PROFILE.viewType

    /** The id the listing reports a shown card under. */
    val idString: String get() = profileId
}
