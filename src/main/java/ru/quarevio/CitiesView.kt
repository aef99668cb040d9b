/*
 * Declares what the city picker's presenter drives on screen: the city rows, the confirm button,
 * loading, errors, list visibility, the keyboard and scrolling.
 */
package ru.quarevio

import ru.quarevio.client.modules.cities.data.CityListItem
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** The city picker's screen. */
interface CitiesView {
    fun updateCities(cities: List<CityListItem>)

    fun setConfirmVisibility(isVisible: Boolean)

    fun showUnsupportedCountryDialog(onClick: () -> Unit)

    fun hideKeyboard()

    fun scrollToTop()

    fun showLoading(isLoading: Boolean)

    fun showError(errorType: ErrorType)

    fun hideError()

    fun showList()

    fun hideList()
}
