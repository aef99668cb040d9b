package ru.quarevio

import ru.quarevio.client.modules.listing.presentation.view.ListingFragment

/** Runs once the listing's adapter has shown a new list: the presenter restores the scroll position. */
class ListingSubmitCallback(private val fragment: ListingFragment, val isPortfolioVisible: Boolean) : Runnable {
    override fun run() {
        if (fragment.view != null) fragment.getPresenter().onDataInserted()
    }
}
