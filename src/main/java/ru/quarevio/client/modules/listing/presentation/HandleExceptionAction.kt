/*
 * View action for a failed listing load: it ends loading, reports the exception, then shows its
 * description.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

class HandleExceptionAction(
  private val presenter: ListingPresenter,
  private val exception: Throwable?
) : (ListingView) -> Unit {

  override fun invoke(view: ListingView) {
    // Makes the next successful viewed-profiles load pass true to displayProfiles.
    presenter.restored = true
    view.hideLoading()
    presenter.errorReporter.report(exception)
    view.showError(presenter.errorReporter.describe(exception))
  }

}
