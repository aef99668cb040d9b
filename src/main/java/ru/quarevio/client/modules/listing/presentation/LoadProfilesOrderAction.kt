/*
 * Sets whether the view has an order, then refreshes the view once that flag is set.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

class LoadProfilesOrderAction(
    private val hasOrder: Boolean
) : (ListingView) -> Unit {
    override fun invoke(view: ListingView) {
        view.setHasOrder(hasOrder)
        view.refresh()
    }
}
