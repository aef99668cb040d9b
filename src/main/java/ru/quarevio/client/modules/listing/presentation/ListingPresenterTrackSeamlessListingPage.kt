/*
 * Reports a seamless listing page view to the general analytics with the order identifiers,
 * publish state, the sort (nullable) and the order's profile count.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.AnalyticsEvent
import ru.quarevio.OrderIdentifiers

internal suspend fun ListingPresenter.trackSeamlessListingPage(orderIdentifiers: OrderIdentifiers) {
    // Without an order id no profiles are fetched and the count is 0.
    val profilesCount = orderIdentifiers.orderId
        ?.let { listingInteractor.getOrderProfiles(it).size }
        ?: 0
    analytics.track(
        AnalyticsEvent.SeamlessListingPage(
            projectId = orderIdentifiers.projectId,
            customerId = orderIdentifiers.customerId,
            orderId = orderIdentifiers.orderId,
            findSpecialists = isPublished,
            sort = listingSort?.value,
            profilesCount = profilesCount,
        )
    )
}
