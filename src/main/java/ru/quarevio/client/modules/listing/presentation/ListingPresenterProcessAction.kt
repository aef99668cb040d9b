/*
 * Tracks a ClickHouse event for a clicked profile action. It finds the page context and the
 * profile with its position, and derives badges, avatar and file presence, the source name and the
 * section. It then picks an event type by listing source and passes the event to the tracker.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingArgs
import ru.quarevio.ProfileAction
import ru.quarevio.jr2
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

internal suspend fun ListingPresenter.processAction(
    profileId: String,
    action: ProfileAction,
    projectId: String,
    orderId: String,
    pServiceId: Int?
) {
    // A null page context or a profile that cannot be found ends the call with nothing tracked.
    val pageContext = listingSource.pageContext() ?: return
    val profileWithWindow = listingInteractor.findProfile(profileId, pageContext) ?: return
    val (profile, currentPosition) = profileWithWindow
    val badges = profile.badges.map { it.type.apiValue }
    val productS = jr2.n(action.behaviours)?.label
    val source = listingSource.sourceName()
    val fromSection = resolveFromSection(listingSource)
    val hasAvatar = !profile.avatarLink.isNullOrEmpty()
    val hasPortfolio = !profile.files.isNullOrEmpty()
    // A module context gets the shorter event. Project and bundle contexts add the service id,
    // page properties, total count and position. Any other source yields null, so nothing is
    // tracked.
    when (listingSource) {
        is ListingArgs.ModuleContext -> {
            ClickhouseEvent.PrepProfileActionClickedEvent(
                projectId, source, orderId, productS, profileId,
                profile.onlineStatus?.value, profile.reviewCount, badges,
                hasAvatar, fromSection, hasPortfolio
            )
        }

        is ListingArgs.ProjectContext,
        is ListingArgs.BundleContext,
        is ListingArgs.LightBundleContext -> {
            ClickhouseEvent.ListingPrepProfileActionClickedEvent(
                projectId, source, orderId, productS, pServiceId, profileId,
                profile.onlineStatus?.value, profile.reviewCount, badges,
                hasAvatar, fromSection, pageProperties.analyticsValue(),
                totalProfilesCount, currentPosition, profile.files?.isNotEmpty() == true
            )
        }

        else -> null
    }?.let { clickhouseTracker.track(it) }
}
