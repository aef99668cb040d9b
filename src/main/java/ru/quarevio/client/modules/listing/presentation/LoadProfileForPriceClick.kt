/*
 * Loads a profile by id and opens it through the router on success, passing the listing's source
 * kind; a failure is only logged.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.Logger
import ru.quarevio.NavigationSource
import ru.quarevio.Result
import ru.quarevio.client.objects.Profile

internal suspend fun ListingPresenter.loadProfileForPriceClick(profileId: String, analyticsBundle: NavigationSource) {
    // Other result types fall to the else branch and are ignored.
    when (val result = listingInteractor.loadProfile(profileId)) {
        is Result.Success<*> -> router.openProfile(result.value as Profile, listingSource.kind(), analyticsBundle)
        is Result.Failure -> Logger.log("Logger TAG", result.error)
        else -> Unit
    }
}
