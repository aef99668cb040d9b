/*
 * Starts the listing screen by sending a shown event picked by the source kind and showing filters
 * and a skeleton. It then loads the source's profiles and either displays the mapped items or
 * passes a failure to handleException. The source is cast to ListingArgs.Profiles several times,
 * so this path expects that type.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.AnalyticsEvent
import ru.quarevio.ListingArgs
import ru.quarevio.NavigationSourceKind
import ru.quarevio.Result
import ru.quarevio.withView

internal suspend fun ListingPresenter.startListing() {
    // Only order-details and new-order sources produce an event; the new-order event carries the
    // number of profile ids, so three ids give 3.
    val shownEvent = when (listingSource.kind()) {
        NavigationSourceKind.OrderDetails -> AnalyticsEvent.ListingScreenShown()
        NavigationSourceKind.NewOrder -> AnalyticsEvent.ListingResultsShown((listingSource as ListingArgs.Profiles).profileIds.size)
        else -> null
    }
    if (shownEvent != null) { analytics.send(shownEvent) }

    view.withView {
        setFilters((listingSource as ListingArgs.Profiles).filters)
        setSkeletonVisible(true)
    }

    val result = listingInteractor.loadProfiles((listingSource as ListingArgs.Profiles).profileIds, miniImageHeight)
    // Empty and loading results do nothing more here; only a failure sets this, and
    // handleException runs after the when.
    var errorToShow: Throwable? = null
    when (result) {
        is Result.Empty -> Unit
        is Result.Failure -> {
            errorToShow = result.error
        }
        is Result.Loading -> Unit
        is Result.Success -> {
            val items = itemMapper.build(
                result.value,
                listingSource,
            )
            displayProfiles(items)
        }
    }
    if (errorToShow != null) { handleException(errorToShow) }
}
