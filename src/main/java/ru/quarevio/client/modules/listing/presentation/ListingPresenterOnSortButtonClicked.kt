/*
 * Holds the presenter and the allowed sort options. When run, it opens the sort dialog with the
 * current sort, or the default one, preselected.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView
import ru.quarevio.client.repositories.profiles.data.ListingSort

internal class ListingPresenterOnSortButtonClicked(
    private val presenter: ListingPresenter,
    private val availableSorts: List<ListingSort>
) : (ListingView) -> Unit {

    /**
     * The current sort is read each time the action runs, not when it is built.
     */
    override fun invoke(view: ListingView)  = view.showSortDialog(presenter.getSortOrDefault(), availableSorts)
}
