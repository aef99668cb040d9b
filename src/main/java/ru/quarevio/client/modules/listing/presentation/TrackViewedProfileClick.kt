/*
 * Sends a profile-viewed analytics event for a click in a viewed-profiles section, including how
 * many profiles that section's list currently holds.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.AnalyticsEvent
import ru.quarevio.OrderIdentifiers

internal suspend fun ListingPresenter.trackViewedProfileClick(
    sectionId: String,
    profileId: String,
    orderIdentifiers: OrderIdentifiers,
) {
    // The count is the size of the list loaded for this section id at the moment of the click.
    val countOfProfiles = listingInteractor.loadViewedProfiles(sectionId).size

    analytics.send(
        AnalyticsEvent.ProfileViewed(
            profileId = profileId,
            countOfProfiles = countOfProfiles,
            sectionId = sectionId,
            orderNumber = orderIdentifiers.orderNumber,
            category = orderIdentifiers.orderSource,
        ),
    )
}
