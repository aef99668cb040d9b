/*
 * Looks up a clicked profile and its position, then sends a card-click analytics event that
 * combines the order identifiers, the listing source, the current sort and the profile's traits.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.OrderIdentifiers
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

suspend fun sendProfileClickedEvent(
  presenter: ListingPresenter,
  identifiers: OrderIdentifiers,
  profileId: String
) {
  val result = presenter.listingInteractor.fetchProfile(profileId, identifiers)
  // When the lookup finds nothing, no event is sent.
  if (result != null) {
    val profile = result.profile
    val position = result.position
    // The two booleans record whether an avatar link and files exist; null and empty both count as
    // absent.
    presenter.clickhouseTracker.track(
      ClickhouseEvent.ListingPrepCardClickedEvent(
        identifiers.orderId,
        identifiers.executorId,
        identifiers.customerId,
        presenter.listingSource.toAnalyticsName(),
        presenter.getCurrentSort().toAnalyticsName(),
        presenter.totalProfilesCount,
        profileId,
        profile.onlineStatus?.phone,
        profile.reviewCount,
        profile.badges.map { it.text.viewType },
        !profile.avatarLink.isNullOrEmpty(),
        position,
        !profile.files.isNullOrEmpty()
      )
    )
  }
}
