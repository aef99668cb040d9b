/*
 * Opens a profile from the listing, either directly when order identifiers are known or after
 * loading the profile from the repository. Runs as a suspend extension on ListingPresenter,
 * reading its pageArgs, repository and profile navigator.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.AnalyticsBundle
import ru.quarevio.ErrorLogger
import ru.quarevio.ListingBundle
import ru.quarevio.LoadResult
import ru.quarevio.OrderIdentifiers
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.repositories.profiles.data.ProfileAssembledInfo
import ru.quarevio.shared.clickhouse.data.FromSection

internal suspend fun ListingPresenter.goToProfileFlow(
    orderIdentifiers: OrderIdentifiers?,
    profileId: String,
    scrollToView: ProfileItemType,
    listingBundle: ListingBundle?,
    fromSection: FromSection?
) {
    // With order identifiers the profile screen opens at once, so no load happens and no analytics
    // bundle is built.
    if (orderIdentifiers != null) {
        openProfileScreen(
            profileId,
            orderIdentifiers,
            scrollToView,
            pageArgs.screenSource(),
            listingBundle
        )
        return
    }

    val result = repository.loadProfile(profileId)
    // A section passed in wins; otherwise the presenter's own section is used for analytics.
    val section = fromSection ?: getFromSection()
    val analyticsBundle = AnalyticsBundle(section, null, listingBundle)
    // Only Success navigates; Failure is logged and any other result leaves the user where they
    // are.
    when (result) {
        is LoadResult.Success -> {
            val profile = result.data
            profileNavigator.openProfile(
                profile,
                ProfileAssembledInfo.Type.UNKNOWN,
                pageArgs.profileMode(),
                scrollToView,
                analyticsBundle,
                pageArgs.screenSource(),
            )
        }
        is LoadResult.Failure -> ErrorLogger.log(result.error)
        else -> { /* no-op */ }
    }
}
