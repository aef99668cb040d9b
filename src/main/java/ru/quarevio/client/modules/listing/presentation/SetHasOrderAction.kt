/*
 * Sets whether the view has an order, then refreshes the view's state so the change is shown.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

class SetHasOrderAction(
  private val hasOrder: Boolean
) : (ListingView) -> Unit {

  override fun invoke(view: ListingView) {
    view.setHasOrder(hasOrder)
    view.refreshState()
  }

}
