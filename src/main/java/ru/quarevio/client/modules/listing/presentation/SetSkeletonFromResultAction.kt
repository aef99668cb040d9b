/*
 * Shows the skeleton when a successful listing result has at least one item, and hides it when the
 * list is empty.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingData
import ru.quarevio.ListingView
import ru.quarevio.Result

class SetSkeletonFromResultAction(
  private val result: Result<*>
) : (ListingView) -> Unit {

  override fun invoke(view: ListingView) {
    // The result must be a Success holding ListingData, or the casts throw.
    view.setSkeletonVisible(!((result as Result.Success<*>).data as ListingData).items.isEmpty())
  }

}
