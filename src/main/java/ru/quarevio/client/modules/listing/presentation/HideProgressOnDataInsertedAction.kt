/*
 * Stateless view action that hides the listing progress indicator, with the same effect as
 * HideProgressAction.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

object HideProgressOnDataInsertedAction : (ListingView) -> Unit {

  override fun invoke(view: ListingView) {
    view.setProgressVisible(false)
  }

}
