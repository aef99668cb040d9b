/*
 * Builds and sends an analytics event for a click that shows a profile's full prices. The event
 * combines the order identifiers with profile details loaded from the interactor. It also includes
 * the presenter's tracking id, current sort label and total found count.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.OrderIdentifiers
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

internal suspend fun ListingPresenter.trackShowAllPriceClicked(
    profileId: String,
    orderIdentifiers: OrderIdentifiers,
    fromSection: FromSection,
) {
    // Nothing is tracked when the profile info cannot be loaded.
    val interactorModel = listingInteractor.loadProfileInfo(profileId, orderIdentifiers) ?: return

    // Online status may be null, and badges are reduced to their type names.
    val event = ClickhouseEvent.PrepFullPricesClickedEvent(
        orderId = orderIdentifiers.orderId,
        orderNumber = orderIdentifiers.orderNumber,
        orderSource = orderIdentifiers.orderSource,
        searchId = listingSource.trackingId(),
        profileId = interactorModel.profile.id,
        onlineStatus = interactorModel.profile.onlineStatus?.value,
        reviewsCount = interactorModel.profile.reviewCount,
        isAvatarUploaded = !interactorModel.profile.avatarUrl.isNullOrEmpty(),
        badges = interactorModel.profile.badges.map { badge -> badge.type.name },
        sortingType = currentSort.label(),
        foundProfilesCount = totalProfilesCount,
        fromSection = fromSection,
    )
    clickhouseTracker.track(event)
}
