package ru.quarevio

import ru.quarevio.client.modules.cities.data.CityListItem
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

interface CitiesPresenterContract : Presenter {
    val errorSource: ErrorHandler

    fun onViewReady()

    fun onRetry()

    fun onSearchChanged(s: String)

    fun onCityClicked(cityItem: CityItem)

    fun onConfirmClicked()

    fun onCityChangeRequested()

    /** Reports [e] as shown in [errorView] and tells which kind of error the screen shows. */
    fun buildError(e: Throwable, errorView: ErrorView): ErrorType = errorSource.report(e, errorView, javaClass.simpleName)
}
