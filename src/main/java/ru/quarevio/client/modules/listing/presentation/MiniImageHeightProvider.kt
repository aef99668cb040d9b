/*
 * Reads the mini image height from the view each time it is invoked, rather than caching it.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

class MiniImageHeightProvider(private val view: ListingView) : () -> Int {
  override fun invoke(): Int {
    return view.getMiniImageHeight()
  }
}
