/*
 * Hides the view's loading indicator as a single stateless view action.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

object LoadProfilesHideLoading : (ListingView) -> Unit {
    override fun invoke(view: ListingView) {
        view.hideLoading()
    }
}
