/*
 * Function object that hands a loaded city list to the presenter's onCitiesLoaded callback.
 */
package ru.quarevio.client.modules.cities.domain

import ru.quarevio.City

internal class CityListLoadedHandler(private val interactor: CitiesInteractor) : (List<City>) -> Unit {

    override fun invoke(result: List<City>) {
        interactor.presenterProvider.get().onCitiesLoaded(result)
    }
}
