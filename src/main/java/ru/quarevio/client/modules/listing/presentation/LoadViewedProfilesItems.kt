/*
 * Loads the profiles viewed for a listing and displays them, or passes the failure to the
 * presenter's error handling. Ids are fetched first, then the profiles for those ids.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListItemMapper
import ru.quarevio.ListingModuleContext
import ru.quarevio.LoadResult
import ru.quarevio.ViewActions
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

internal suspend fun ListingPresenter.loadViewedProfilesItems(
    moduleContext: ListingModuleContext.ViewedProfiles,
    thisWith: ListingModuleContext.ViewedProfiles
) {
    val profilePublicIds = repository.getViewedProfileIds(moduleContext.listingId)
    val profiles = repository.loadViewedProfiles(
        profilePublicIds,
        thisWith.getOrderIdentifiers(),
        thisWith.query,
        getMiniImageHeight()
    )
    // Hidden before the branch, so every outcome, success or failure, ends the loading state.
    ViewActions.perform(view, LoadViewedProfilesHideLoading)
    when (profiles) {
        is LoadResult.Success -> {
            // The tracked count is the number of viewed ids requested, not the number of profiles
            // returned.
            eventTracker.track(
                ClickhouseEvent.PageListingSeenPrepsShown(
                    moduleContext.listingId,
                    profilePublicIds.size,
                    moduleContext.category,
                    moduleContext.service,
                    moduleContext.query
                )
            )
            val listing = ListItemMapper.map(
                listingBuilder,
                profiles.data,
                pageArgs,
                true
            )
            // The old hasError value is passed before it is cleared, so the display can tell that
            // the previous attempt failed.
            displayProfiles(listing, hasError)
            hasError = false
        }
        is LoadResult.Failure -> handleException(profiles.error)
        is LoadResult.Empty -> handleException(null)
    }
}
