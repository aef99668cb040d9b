/*
 * Declares how the city interactor reports back: the loaded cities or their loading error, the
 * save result, and the saved selection.
 */
package ru.quarevio

import ru.quarevio.client.modules.cities.data.CityListItem
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

interface CitiesInteractorCallback {
    fun onCitiesLoaded(list: List<City>)

    fun onCitiesLoadedError(e: Throwable)

    fun onCityUpdated(success: Boolean)

    fun setSelectedCity(city: City)
}
