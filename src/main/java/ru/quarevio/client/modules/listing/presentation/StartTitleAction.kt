/*
 * Stateless view action that sets the toolbar title to the listing specialists string resource.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView
import ru.quarevio.client.R

internal data object StartTitleAction : (ListingView) -> Unit {

    override fun invoke(view: ListingView) {
        view.setTitle(R.string.listing_specialists_toolbar_title)
    }
}
