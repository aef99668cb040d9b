/*
 * Hides progress once viewed profiles have loaded, before the result is examined, so progress is
 * hidden on success and failure alike.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

object HideProgressOnViewedAction : (ListingView) -> Unit {

  override fun invoke(view: ListingView) {
    view.setProgressVisible(false)
  }

}
