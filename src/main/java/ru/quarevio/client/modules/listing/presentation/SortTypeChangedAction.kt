/*
 * Stateless view action, callable as a function on a ListingView, that asks the view to reload the
 * listing.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

internal data object SortTypeChangedAction : (ListingView) -> Unit {

    override fun invoke(view: ListingView) {
        view.reloadListing()
    }
}
