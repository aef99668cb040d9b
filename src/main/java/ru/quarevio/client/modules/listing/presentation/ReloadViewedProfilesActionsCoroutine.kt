/*
 * Reloads the actions of profiles viewed from a profile-reference page. It fetches those profiles
 * for the page's profileId, loads their actions with the page's order identifiers, then either
 * redraws the list or logs the failure.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ErrorLogger
import ru.quarevio.ListingArgs
import ru.quarevio.LoadResult
import ru.quarevio.ViewActions

internal suspend fun reloadViewedProfilesActionsCoroutine(presenter: ListingPresenter, moduleContext: ListingArgs.ProfileIdReference, withProgress: Boolean) {
    val viewedProfiles = presenter.repository.getViewedProfiles(moduleContext.profileId)
    val orderIdentifiers = moduleContext.getOrderIdentifiers()
    val result = presenter.repository.loadProfileActions(viewedProfiles, orderIdentifiers)
    // Progress is hidden before the result is checked, so it also goes away on failure, but only
    // when the caller showed it.
    if (withProgress) {
        ViewActions.runOnView(presenter.view) { it.setProgressVisible(false) }
    }
    when (result) {
        is LoadResult.Success -> {
            val listItems = presenter.listingBuilder.map(
                result.data,
                presenter.pageArgs,
                showGroups = true
            )
            // The old hasError value is passed before it is cleared. On failure both the list and
            // the flag stay as they were.
            presenter.displayProfiles(listItems, presenter.hasError)
            presenter.hasError = false
        }
        is LoadResult.Failure -> {
            val error = result.error
            ErrorLogger.log(Throwable("Listing viewed profiles actions ${error.message}", error.cause))
        }
    }
}
