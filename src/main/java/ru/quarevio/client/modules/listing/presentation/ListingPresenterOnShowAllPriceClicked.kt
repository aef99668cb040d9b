/*
 * Loads the profile for the given id and opens the full price list screen with it. If loading
 * fails, it only logs a warning and does not navigate.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.AnalyticsBundle
import ru.quarevio.ErrorLogger
import ru.quarevio.LoadResult

internal suspend fun ListingPresenter.onShowAllPriceClicked(profileId: String, analyticsBundle: AnalyticsBundle) {
    when (
        val result = repository.loadProfile(profileId)
    ) {
        is LoadResult.Success -> {
            navigator.openAllPrices(
                profile = result.value,
                source = pageArgs.getSource(),
                analyticsBundle = analyticsBundle,
                isFiltered = false
            )
        }
        is LoadResult.Failure -> {
            ErrorLogger.logWarning(result.error)
        }
    }
}
