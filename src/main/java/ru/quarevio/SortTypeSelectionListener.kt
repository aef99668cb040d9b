package ru.quarevio

import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment

/** Hands the reviews sort chosen in the sort dialog to the profile's presenter. */
internal class SortTypeSelectionListener(private val fragment: ProfileFragment) : (String) -> Unit {
    override fun invoke(sortId: String) = fragment.presenter.onSortSelected(sortId)
}
