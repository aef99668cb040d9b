/*
 * Passes its rows to the view through the single-argument showListing call.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

class ShowOnboardingAction(
  private val state: List<ListingRowAdapterItem>,
) : (ListingView) -> Unit {

  override fun invoke(view: ListingView) {
    view.showListing(state)
  }

}
