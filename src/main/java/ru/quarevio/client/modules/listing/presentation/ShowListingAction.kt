/*
 * Carries a prepared list of rows plus restore-state and scroll-to-first flags, and hands them
 * unchanged to the view.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

class ShowListingAction(
  private val listing: List<ListingRowAdapterItem>,
  private val needRestoreState: Boolean,
  private val needScrollToFirstItem: Boolean
) : (ListingView) -> Unit {

  override fun invoke(view: ListingView) {
    view.showListing(listing, needRestoreState, needScrollToFirstItem)
  }

}
