/*
 * Opens a listing of the given profile ids under a title. The values are wrapped as
 * ListingArgs.ProfileIds, which ArgumentUtils attaches to a new ListingFragment.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.ArgumentUtils
import ru.quarevio.Function0
import ru.quarevio.ListingArgs
import ru.quarevio.client.modules.listing.presentation.view.ListingFragment
import ru.quarevio.client.repositories.orders.data.OrderSource

class GoToProfiles1(
    val profileIds: List<String>,
    val title: String,
    val shouldShowRecommendationsAfterCreateOrder: Boolean,
    val orderSource: OrderSource
) : Function0<Any> {
  override fun invoke(): Any {
    val listingArgs = ListingArgs.ProfileIds(
      profileIds = profileIds,
      title = title,
      shouldShowRecommendationsAfterCreateOrder = shouldShowRecommendationsAfterCreateOrder,
      orderSource = orderSource,
    )
    val fragment = ListingFragment()
    // The args are attached before return, so the caller gets the fragment already carrying the
    // ids, title, recommendation flag and order source.
    ArgumentUtils.putArgs(fragment, listingArgs)
    return fragment
  }
}
