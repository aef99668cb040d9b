/*
 * Removes a viewed profile for an order, then reloads the current page and shows its items.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.withView

internal suspend fun ListingPresenter.removeViewedProfile(orderId: String, profileId: String) {
    listingInteractor.removeViewedProfile(profileId, orderId)
    // A null page result skips the view update.
    loadPage(currentPage)?.let { newItems ->
        view.withView { showItems(newItems) }
    }
}
