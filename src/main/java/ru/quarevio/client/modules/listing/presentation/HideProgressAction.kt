/*
 * Stateless view action that hides the listing progress indicator on whatever view it is applied
 * to.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

object HideProgressAction : (ListingView) -> Unit {

  override fun invoke(view: ListingView) {
    view.setProgressVisible(false)
  }

}
