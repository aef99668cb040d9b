/*
 * Shows the view's loading indicator as a single stateless view action.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

object LoadProfilesShowLoading : (ListingView) -> Unit {
    override fun invoke(view: ListingView) {
        view.showLoading()
    }
}
