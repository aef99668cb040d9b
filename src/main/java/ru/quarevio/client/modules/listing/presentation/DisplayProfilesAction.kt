/*
 * Hands a prepared list of listing items to the view, along with whether it should scroll back to
 * the first item.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView
import ru.quarevio.client.modules.listing.data.ListingItem

class DisplayProfilesAction(
    private val listing: List<ListingItem>,
    private val needRestoreState: Boolean,
    private val needScrollToFirstItem: Boolean
) : (ListingView) -> Unit {
    override fun invoke(view: ListingView) {
        view.showListing(listing, needScrollToFirstItem)
    }
}
