/*
 * Shows or hides the toolbar at start, following the flag given when the action is built.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

internal class ListingPresenterOnStartToolbar(private val showToolbar: Boolean) : (ListingView) -> Unit {

    override fun invoke(view: ListingView) = view.setToolbarVisible(showToolbar)
}
