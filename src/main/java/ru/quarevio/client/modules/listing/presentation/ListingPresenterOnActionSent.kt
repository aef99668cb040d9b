/*
 * Stops the listing view's refresh indicator once a profile action is sent.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

object ListingPresenterOnActionSent : (ListingView.() -> Unit) {
    override fun invoke(view: ListingView) : Unit = view.run {
        setRefreshing(false)
    }
}
