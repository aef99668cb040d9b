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

interface CitiesRouter {
    fun openMainScreen()

    fun openNextScreen()

    fun close()
}

interface CitiesPresenterContract : Presenter {
    val errorSource: ErrorHandler3

    fun onViewReady()

    fun onRetry()

    fun onSearchChanged(s: String)

    fun onCityClicked(cityItem: CityItem)

    fun onConfirmClicked()

    fun onCityChangeRequested()

    /** Reports [e] as shown in [errorView] and tells which kind of error the screen shows. */
    fun buildError(e: Throwable, errorView: ErrorView): ErrorType = errorSource.report(e, errorView, javaClass.simpleName)
}

interface CitiesInteractorApi {
    fun observeSearch(scheduler: rx.Scheduler)

    fun updateCity(city: City, ignoreRubricator: Boolean)

    fun loadSavedCity()

    fun onSearchTextChanged(s: String)

    fun isCityChangeAllowed(): Boolean

    fun dispose()
}

interface CitiesInteractorCallback {
    fun onCitiesLoaded(list: List<City>)

    fun onCitiesLoadedError(e: Throwable)

    fun onCityUpdated(success: Boolean)

    fun setSelectedCity(city: City)
}
