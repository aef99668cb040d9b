/*
 * Hides the loading indicator once the city update has finished.
 */
package ru.quarevio.client.modules.cities.presentation

import ru.quarevio.CitiesView

internal object CitiesPresenterOnCityUpdated : (CitiesView) -> Unit {

    override fun invoke(view: CitiesView) = view.showLoading(false)
}
