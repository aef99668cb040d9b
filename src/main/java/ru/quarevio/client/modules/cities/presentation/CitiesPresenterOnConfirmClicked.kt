/*
 * Hides the keyboard and shows loading while the chosen city is saved.
 */
package ru.quarevio.client.modules.cities.presentation

import ru.quarevio.CitiesView

internal object CitiesPresenterOnConfirmClicked : (CitiesView) -> Unit {

    override fun invoke(view: CitiesView) = view.run {
        hideKeyboard()
        showLoading(true)
    }
}
