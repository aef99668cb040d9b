package ru.quarevio

import ru.quarevio.client.modules.listing.presentation.view.ListingFragment
import ru.quarevio.client.repositories.profiles.data.ListingSort

/** Hands the sort chosen in the listing's sort dialog to the listing's presenter. */
class SortSelectListener(private val fragment: ListingFragment) {
    fun onSortSelected(sort: ListingSort) = fragment.getPresenter().onSortTypeChanged(sort)
}
