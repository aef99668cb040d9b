package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.modules.listing.data.ListingItem

/** A specialist the client viewed in this order, in the listing's viewed carousel. */
@Parcelize
data class CompactProfileListingItem(
    val profileId: String,
    val name: String,
    val position: Int,
) : ListingItem {
    override val viewType: Int get() = ListingItem.Type.VIEWED.viewType
}
