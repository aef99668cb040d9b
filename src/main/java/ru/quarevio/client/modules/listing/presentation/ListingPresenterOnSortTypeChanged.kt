/*
 * After the sort type changes, one shared stateless action scrolls the listing view back to the
 * top.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

internal val ListingPresenter.onSortTypeChanged
    get() = ListingPresenterOnSortTypeChanged

internal object ListingPresenterOnSortTypeChanged : (ListingView) -> Unit {

    override fun invoke(view: ListingView) = view.scrollToTop()
}
