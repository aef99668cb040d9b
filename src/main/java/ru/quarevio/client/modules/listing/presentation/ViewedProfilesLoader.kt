/*
 * Loads the profiles a module has viewed, logs how many ids there were, hides progress, then
 * either displays the rows or routes the failure to the presenter.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.AnalyticsEvent
import ru.quarevio.ListingArgs
import ru.quarevio.Result
import ru.quarevio.applyTo
import ru.quarevio.build

suspend fun loadViewedProfiles(
  presenter: ListingPresenter,
  args: ListingArgs.ModuleContext
) {
  val viewedIds = presenter.listingInteractor.getViewedIds(args.moduleId)
  val loadResult = presenter.listingInteractor.fetchViewedProfiles(
    viewedIds,
    args.orderIdentifiers(),
    args.source,
    presenter.getMiniImageHeight()
  )
  // Logged whatever the fetch result, and it carries the id count rather than the loaded count.
  presenter.analytics.log(
    AnalyticsEvent.ListingViewedEvent(
      viewedIds.size,
      args.moduleId,
      args.sectionId,
      args.pageType
    )
  )
  presenter.view.applyTo(HideProgressOnViewedAction)
  when (loadResult) {
    is Result.Success -> {
      val items = build(
        presenter.itemMapper,
        loadResult.data,
        presenter.listingSource,
        true
      )
      // Reads and then clears the restored flag, so only this one display sees a pending restore.
      presenter.displayProfiles(items, presenter.restored)
      presenter.restored = false
    }
    is Result.Failure -> presenter.handleException(loadResult.exception)
    is Result.Empty -> {
      // An empty result is handled as an error with no exception.
      presenter.handleException(null)
    }
  }
}
