/*
 * Retry after an error is handled by one shared stateless action that puts the listing view back
 * into its loading state.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView

/**
 * Returns the same singleton each time; it holds no presenter state.
 */
internal val ListingPresenter.onErrorRetryClicked
    get() = ListingPresenterOnErrorRetryClicked

internal object ListingPresenterOnErrorRetryClicked : (ListingView) -> Unit {

    override fun invoke(view: ListingView) = view.showLoading()
}
