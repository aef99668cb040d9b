/*
 * Stateless view action that asks the listing view to refresh its state.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

object RefreshStateAction : (ListingView) -> Unit {

  override fun invoke(view: ListingView) {
    view.refreshState()
  }

}
