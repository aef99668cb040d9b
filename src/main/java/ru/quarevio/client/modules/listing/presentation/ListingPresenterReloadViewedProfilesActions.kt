/*
 * Reloads profile actions for a module context. It loads the order ids for its context id and
 * fetches the profile actions for them. It then displays the mapped profiles or logs the failure.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingArgs
import ru.quarevio.LogcatLogger
import ru.quarevio.Result2
import ru.quarevio.call

internal suspend fun ListingPresenter.reloadViewedProfilesActions(
    moduleContext: ListingArgs.ModuleContext,
    withProgress: Boolean
) {
    val orderIds = listingInteractor.loadIds(moduleContext.contextId)
    val profileIds = listingInteractor.loadProfileActions(orderIds, moduleContext.pageContext())
    
    // hide refresh
    if (withProgress) {
        view.call { setRefreshing(false) }
    }
    
    when (profileIds) {
        is Result2.Success -> {
            val displayRequest = itemMapper.mapProfiles(profileIds.data, this.listingSource, true)
            // The current restored flag is passed once and then cleared, so later reloads display
            // as not restored.
            displayProfiles(displayRequest, restored)
            restored = false
        }
        is Result2.Failure -> LogcatLogger.log(
            "Logger TAG",
            Throwable("Listing viewed profiles actions " + profileIds.error.message, profileIds.error.cause)
        )
    }
}
