/*
 * Records the full-prices analytics event, then opens the price list for one profile. It uses the
 * order's category, city, stage and order ids, the presenter's publish flag and the page filter
 * state.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.AnalyticsBundle
import ru.quarevio.OrderIdentifiers

internal suspend fun ListingPresenter.onShowAllPriceSteps(
    orderIdentifiers: OrderIdentifiers,
    profileId: String,
    analyticsBundle: AnalyticsBundle
) {
    // Runs first, so the event is sent before navigation starts.
    trackFullPricesClicked(orderIdentifiers, profileId, fromSection)
    navigator.openPriceList(
        profileId = profileId,
        categoryId = orderIdentifiers.categoryId,
        cityId = orderIdentifiers.cityId,
        stageId = orderIdentifiers.stageId,
        orderId = orderIdentifiers.orderId,
        publishToBO = isPublishedToBo,
        analyticsBundle = analyticsBundle,
        isFiltered = pageArgs.isFiltered()
    )
}
