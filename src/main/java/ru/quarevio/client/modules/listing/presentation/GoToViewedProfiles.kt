/*
 * Opens the screen of profiles viewed for an order, passing the order's identifiers together with
 * the presenter's sort, filters and search parameters.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.OrderIdentifiers
import ru.quarevio.client.R

internal fun ListingPresenter.goToViewedProfiles(orderIdentifiers: OrderIdentifiers) {
    // Without an order id nothing opens.
    orderIdentifiers.orderId?.let {
        profileNavigator.openViewedProfiles(
            it,
            resources.getString(R.string.listing_you_watched),
            orderIdentifiers.projectId,
            orderIdentifiers.serviceId,
            pageArgs.serviceContext(),
            orderIdentifiers.specialization,
            sort,
            pageArgs.filters(),
            pageArgs.searchParams()
        )
    }
}
