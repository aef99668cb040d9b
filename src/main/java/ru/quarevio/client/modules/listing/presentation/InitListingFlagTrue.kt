/*
 * Makes the listing visible on the view whenever it is applied.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

object InitListingFlagTrue : (ListingView) -> Unit {
    override fun invoke(view: ListingView) {
        view.setListingVisible(true)
    }
}
