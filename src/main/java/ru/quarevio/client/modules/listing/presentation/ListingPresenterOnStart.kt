/*
 * Supplies a shared stateless start-up action that makes the toolbar visible and sets the
 * specialists title on the listing view.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView
import ru.quarevio.client.R

internal val ListingPresenter.onStart
    get() = ListingPresenterOnStart

internal object ListingPresenterOnStart : (ListingView) -> Unit {

    override fun invoke(view: ListingView) = with(view) {
        setToolbarVisible(true)
        setTitle(R.string.listing_specialists_toolbar_title)
    }
}
