package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.modules.listing.data.ListingItem

/** The row at the listing's end while its next page loads. */
@Parcelize
class LoadingListingItem : ListingItem {
    override val viewType: Int get() = ListingItem.Type.LOADER.viewType
}
