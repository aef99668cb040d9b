/*
 * Opens a profile's experience section from the listing. When order context is present it goes
 * through openProfileScreen. Otherwise it loads the profile itself and opens the profile info
 * screen, or logs the error and stays on the listing when loading fails. Both paths request the
 * EXPERIENCE section and pass the filter flag from the page arguments.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.AnalyticsBundle
import ru.quarevio.ErrorLogger
import ru.quarevio.ListingBundle
import ru.quarevio.LoadResult
import ru.quarevio.OrderIdentifiers
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.repositories.profiles.data.ProfileAssembledInfo

internal suspend fun ListingPresenter.onReadMoreExperienceButtonClicked(
    orderIdentifiers: OrderIdentifiers?,
    profileId: String,
    listingBundle: ListingBundle
) {
    val profileInfoType = ProfileItemType.EXPERIENCE
    // With order context the shared profile-screen route is used; without it the profile is loaded
    // directly below.
    if (orderIdentifiers != null) {
        openProfileScreen(profileId, orderIdentifiers, profileInfoType, pageArgs.isFiltered(), listingBundle)
    } else {
        // A failure is only logged, so the tap then has no visible effect.
        when (
            val result = repository.loadProfile(profileId)
        ) {
            is LoadResult.Success -> {
                // The middle bundle value is null on this path.
                val analyticsBundle = AnalyticsBundle(fromSection, null, listingBundle)
                navigator.openProfileInfo(
                    profile = result.value,
                    type = ProfileAssembledInfo.Type.LISTING_INFO,
                    source = pageArgs.getSource(),
                    itemType = profileInfoType,
                    analyticsBundle = analyticsBundle,
                    isFiltered = pageArgs.isFiltered()
                )
            }
            is LoadResult.Failure -> ErrorLogger.log(result.error)
        }
    }
}
