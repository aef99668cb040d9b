/*
 * Stateless view action that always makes the listing skeleton visible.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

object ShowSkeletonAction : (ListingView) -> Unit {

  override fun invoke(view: ListingView) {
    view.setSkeletonVisible(true)
  }

}
