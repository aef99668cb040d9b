/*
 * Sends a ClickHouse analytics event when a profile's portfolio gallery is shown in the listing.
 * The event combines the order identifiers, listing state (source name, current sort, total
 * profile count), the chosen portfolio type and details of the loaded profile. The source section
 * is resolved before the profile is loaded.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.OrderIdentifiers
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

internal suspend fun ListingPresenter.trackGalleryShown(
    profileId: String,
    orderIdentifiers: OrderIdentifiers,
    type: ProfilePortfolioType,
) {
    val fromSection = listingSource.resolveFromSection()
    val profileResult = listingInteractor.loadProfile(profileId, orderIdentifiers)
    // If loading the profile yields null, nothing is tracked and the call ends silently.
    if (profileResult != null) {
        val profile = profileResult.profile
        // hasAvatar is true only for a non-null, non-empty avatar link, badges are sent as their
        // type names, and the online status may be sent as null.
        clickhouseTracker.track(
            ClickhouseEvent.ListingPrepGalleryShownEvent(
                orderId = orderIdentifiers.orderId,
                customerId = orderIdentifiers.customerId,
                projectId = orderIdentifiers.projectId,
                source = listingSource.getName(),
                sort = getCurrentSort().value,
                totalProfilesCountOnSearch = totalProfilesCount,
                specialistId = profile.id,
                specialistOnlineStatus = profile.onlineStatus?.value,
                reviewsCount = profile.reviewCount,
                hasAvatar = !profile.avatarLink.isNullOrEmpty(),
                badges = profile.badges.map { it.type.name },
                section = type.analyticsValue,
                fromSection = fromSection,
            )
        )
    }
}
