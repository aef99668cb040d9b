/*
 * Reads the mini image height from the view again on every call.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

class MiniImageHeightSupplier(
    private val view: ListingView
) : () -> Int {

    override fun invoke(): Int = view.getMiniImageHeight()
}
