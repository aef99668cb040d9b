/*
 * Declares the city picker's interactor: city search on a given scheduler, loading and saving the
 * chosen city, and releasing its work through dispose.
 */
package ru.quarevio

import ru.quarevio.client.modules.cities.data.CityListItem
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

interface CitiesInteractorApi {
    fun observeSearch(scheduler: rx.Scheduler)

    fun updateCity(city: City, ignoreRubricator: Boolean)

    fun loadSavedCity()

    fun onSearchTextChanged(s: String)

    fun isCityChangeAllowed(): Boolean

    fun dispose()
}
