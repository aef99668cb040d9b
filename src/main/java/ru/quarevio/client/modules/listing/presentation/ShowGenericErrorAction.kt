/*
 * Shows the listing's fixed generic error string resource, whatever the actual error was.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView
import ru.quarevio.client.R

object ShowGenericErrorAction : (ListingView) -> Unit {

  override fun invoke(view: ListingView) {
    view.showErrorMessage(R.string.listing_something_wrong)
  }

}
