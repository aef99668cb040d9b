/*
 * Drives the city-selection screen. onStart shows loading and starts the interactor's search
 * stream, every search change is sent to the interactor, and results come back through
 * onCitiesLoaded or onCitiesLoadedError, which rebuild the shown list. The list cities and the
 * field selectedCity are the shared state: a click toggles a single checked item, confirm turns
 * the selection into a City for the interactor to save, and onCityUpdated routes by success and
 * launch params. Search text and selection are kept across recreation in the instance-state
 * Bundle.
 */
package ru.quarevio.client.modules.cities.presentation

import android.os.Bundle
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AppActivityParams
import ru.quarevio.BasePresenter
import ru.quarevio.CityFooterItem
import ru.quarevio.CityItem
import ru.quarevio.CityMapper
import ru.quarevio.City
import ru.quarevio.CitiesInteractorApi
import ru.quarevio.CitiesInteractorCallback
import ru.quarevio.CitiesPresenterContract
import ru.quarevio.CitiesRouter
import ru.quarevio.CitiesView
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.ListUtils
import ru.quarevio.ResourceProvider
import ru.quarevio.ViewActions
import rx.android.schedulers.AndroidSchedulers
import ru.quarevio.client.R
import ru.quarevio.client.modules.cities.data.CityListItem
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorView

class CitiesPresenter(
    view: CitiesView,
    router: CitiesRouter,
    private val interactor: CitiesInteractorApi,
    private val cityMapper: CityMapper,
    private val params: AppActivityParams,
    private val analytics: AnalyticsTracker,
    private val resources: ResourceProvider,
    override val errorSource: ErrorHandler
) : BasePresenter<CitiesView, CitiesRouter>(view, router), CitiesPresenterContract, CitiesInteractorCallback {

    /**
     * Backing list for the view: city items, an optional fake item and a footer that is always
     * last; its contents are replaced in place by ListUtils.setItems.
     */
    private val cities = arrayListOf<CityListItem>()
    /**
     * Null means nothing is chosen, and the confirm button is hidden.
     */
    private var selectedCity: CityItem? = null

    private var searchText: String = ""

    override val errorData: (ErrorData) -> Unit
        get() = CitiesPresenterErrorData

    override fun getScreenName(): String = "Cities"

    /**
     * Fills selectedCity from the stored city, if there is one, through setSelectedCity.
     */
    override fun onViewReady() {
        interactor.loadSavedCity()
    }

    override fun onStart() {
        analytics.track(ClickhouseEvent.CitySelectorShown(params.fromSection))

        view.run {
            showLoading(true)
        }

        // Subscribed on every start because onStop disposes the subscription; the current text is
        // then sent to start a load.
        interactor.observeSearch(AndroidSchedulers.mainThread())
        interactor.onSearchTextChanged(searchText)
    }

    override fun onRetry() {
        view.run {
            showLoading(true)
            hideError()
        }

        interactor.onSearchTextChanged(searchText)
    }

    override fun onSearchChanged(s: String) {
        // Stored and sent trimmed, so " Kazan " is searched and saved as "Kazan".
        val text = s.trim()
        searchText = text
        interactor.onSearchTextChanged(text)
    }

    override fun onCitiesLoaded(list: List<City>) {
        view.run {
            showLoading(false)

            val selectedCity = selectedCity
            var selectedFound = false
            val isFake = params.showOtherCountry
            val currentSearch = searchText

            val newCities = mutableListOf<CityListItem>()

            list.forEach { city ->
                val isSelected = city.id == selectedCity?.id && city.name == selectedCity.name
                val item = cityMapper.map(city, isSelected)

                if (isSelected) {
                    newCities.add(0, item)
                    selectedFound = true
                } else {
                    newCities.add(item)
                }
            }

            // Keep the previously selected city on top while the search is empty
            if (currentSearch.isBlank() && !selectedFound && selectedCity != null) {
                newCities.add(0, selectedCity)
            }

            // The fake other-country entry goes after the real cities but before the footer.
            if (isFake) {
                val fakeItem = CityItem("fake", cityMapper.context.getString(R.string.cities_fake_city_name),
                    null, false, "services.example", "ru", false)
                newCities.add(fakeItem)
            }

            newCities.add(CityFooterItem())

            ListUtils.setItems(cities, newCities)

            updateCities(cities)
            setConfirmVisibility(this@CitiesPresenter.selectedCity != null)
            showList()
        }
    }

    override fun onCitiesLoadedError(e: Throwable) {
        view.run {
            showLoading(false)
            showError(buildError(e, ErrorView.FULL_SCREEN))
            hideList()
        }
    }

    override fun onCityClicked(cityItem: CityItem) {
        // Items are found by id; a click on an id not in the list is ignored.
        val currentItem = cities.indexOfFirst { it is CityItem && it.id == cityItem.id }

        if (currentItem < 0) {
            return
        }

        // Tapping the fake entry opens a warning dialog instead of toggling, unless Moscow is
        // already selected, in which case it falls through to the toggle below. Accepting the
        // dialog selects Moscow and confirms at once.
        if (cityItem.id == "fake" && selectedCity?.id != "msk") {
            view.run {
                analytics.track(ClickhouseEvent.OtherCountryWarningPopupShown())
                showUnsupportedCountryDialog {
                    val (name, region) = arrayOf(
                        resources.getString(R.string.cities_fake_city_moscow),
                        resources.getString(R.string.cities_fake_region_moscow),
                    )
                    selectedCity = CityItem("msk", name, region, true, "services.example", "ru", true)
                    onConfirmClicked()
                }
            }
            return
        }

        // Keeps at most one item checked. With B checked at 1, tapping D at 3 checks D, unchecks B
        // and selects D; tapping D again unchecks it and clears the selection.
        val selectedIndex = cities.indexOfFirst { it is CityItem && it.isChecked }

        val checkedItem = cityItem.withChecked(!cityItem.isChecked)
        cities[currentItem] = checkedItem

        if (currentItem == selectedIndex) {
            selectedCity = null
        } else {
            if (selectedIndex >= 0) {
                (cities[selectedIndex] as? CityItem)?.let { prevCheckedCity ->
                    cities[selectedIndex] = prevCheckedCity.withChecked(!prevCheckedCity.isChecked)
                }
            }

            selectedCity = checkedItem
        }

        view.setConfirmVisibility(selectedCity != null)

        view.updateCities(cities)
    }

    /**
     * When a city change is allowed it opens the main screen; otherwise it opens the next screen.
     */
    fun routeAfterSelection() {
        if (interactor.isCityChangeAllowed()) {
            router.openMainScreen()
        } else {
            router.openNextScreen()
        }
    }

    override fun onConfirmClicked() {
        // Hides the keyboard and shows loading even when nothing is selected, in which case no
        // update follows.
        ViewActions.withView(view, CitiesPresenterOnConfirmClicked)

        selectedCity?.let { selectedCity ->
            val cityEntity = City(selectedCity.id,
                selectedCity.name, selectedCity.region, selectedCity.isMajor, selectedCity.domain)

            // isFirstLaunch is passed as ignoreRubricator, so the first launch skips the forced
            // rubricator reload.
            interactor.updateCity(cityEntity, params.isFirstLaunch)
            analytics.track(ClickhouseEvent.CityChanged(params.fromSection))
        }
    }

    /**
     * Success from settings routes on; any other success closes. On failure a root screen routes
     * on, a first launch opens the next screen, and anything else closes.
     */
    override fun onCityUpdated(success: Boolean) {
        ViewActions.withView(view, CitiesPresenterOnCityUpdated)

        if (success && params.fromSection == FromSection.PAGE_SETTINGS) {
            routeAfterSelection()
        } else if (success) {
            router.close()
        } else if (params.isRootScreen) {
            routeAfterSelection()
        } else if (params.isFirstLaunch) {
            router.openNextScreen()
        } else {
            router.close()
        }
    }

    override fun onCityChangeRequested() = routeAfterSelection()

    override fun setSelectedCity(city: City) {
        // Mapped as checked, so onCitiesLoaded finds it and puts it on top.
        selectedCity = cityMapper.map(city, true)
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        // A missing key falls back to an empty search.
        searchText = bundle.getString(STATE_SEARCH_TEXT) ?: ""
        selectedCity = bundle.getParcelable(STATE_SELECTED_CITY)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putString(STATE_SEARCH_TEXT, searchText)
        bundle.putParcelable(STATE_SELECTED_CITY, selectedCity)
    }

    override fun onStop() {
        // Stops the search stream; onStart subscribes it again.
        interactor.dispose()
    }

    companion object {
        private const val STATE_SEARCH_TEXT = "arg_search_text"
        private const val STATE_SELECTED_CITY = "arg_checked_city"
    }
}
