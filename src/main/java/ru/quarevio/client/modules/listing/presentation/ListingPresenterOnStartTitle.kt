/*
 * Prepares the listing view at start for a titled search listing. It sets the title from the page
 * arguments, shows the toolbar and enables refresh.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView
import ru.quarevio.PageArgs

internal class ListingPresenterOnStartTitle(private val presenter: ListingPresenter) : (ListingView) -> Unit {

    override fun invoke(view: ListingView) = with(view) {
        // The cast throws if the page arguments are not ListingArgs, so use this action only with
        // that type.
        setSearchTitle((presenter.pageArgs as PageArgs.ListingArgs).title)
        setToolbarVisible(true)
        setRefreshEnabled(true)
    }
}
