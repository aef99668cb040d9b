/*
 * After a viewed profile is removed, pushes to the view the item list that was captured when the
 * action was built.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView
import ru.quarevio.client.modules.listing.data.ListingItem

internal class ListingPresenterOnViewedProfileRemoved(private val state: List<ListingItem>) : (ListingView) -> Unit {

    override fun invoke(view: ListingView) = view.updateProfiles(state)
}
