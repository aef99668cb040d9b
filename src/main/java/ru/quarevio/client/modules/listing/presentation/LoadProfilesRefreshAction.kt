/*
 * Refreshes the listing view as a reusable, stateless view action.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

object LoadProfilesRefreshAction : (ListingView) -> Unit {
    override fun invoke(view: ListingView) {
        view.refresh()
    }
}
