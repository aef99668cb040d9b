/*
 * A failed portfolio photo is handled by one shared stateless action that shows the generic
 * listing error message on the view.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView
import ru.quarevio.client.R

internal val ListingPresenter.onPortfolioPhotoError
    get() = ListingPresenterOnPortfolioPhotoError

internal object ListingPresenterOnPortfolioPhotoError : (ListingView) -> Unit {

    override fun invoke(view: ListingView) = view.showErrorMessage(R.string.listing_something_wrong)
}
