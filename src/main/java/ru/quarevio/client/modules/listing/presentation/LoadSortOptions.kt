/*
 * Fetches the sorts available for an order and shows them in the view together with the current
 * sort.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.OrderIdentifiers
import ru.quarevio.withView

internal suspend fun ListingPresenter.loadSortOptions(orderIdentifiers: OrderIdentifiers) {
    val options = listingInteractor.loadAvailableSorts(orderIdentifiers)
    // An empty list leaves the view untouched.
    if (options.isEmpty()) return

    view.withView { showSortOptions(currentSort, options) }
}
