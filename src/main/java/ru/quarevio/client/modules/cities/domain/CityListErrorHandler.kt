/*
 * Forwards a city-list load error to the presenter's onCitiesLoadedError callback.
 */
package ru.quarevio.client.modules.cities.domain

internal class CityListErrorHandler(private val interactor: CitiesInteractor) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        interactor.presenterProvider.get().onCitiesLoadedError(error)
    }
}
