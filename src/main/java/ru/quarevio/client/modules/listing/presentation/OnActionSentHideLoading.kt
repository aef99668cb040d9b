/*
 * Hides the view's loading indicator and holds no state of its own.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

object OnActionSentHideLoading : (ListingView) -> Unit {
    override fun invoke(view: ListingView) {
        view.hideLoading()
    }
}
