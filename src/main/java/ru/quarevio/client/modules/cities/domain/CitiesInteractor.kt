/*
 * Connects the city screen's presenter to storage and the network. Search text pushed through
 * onSearchTextChanged goes into a PublishSubject, and observeSearch subscribes a
 * SearchResultHandler to it on the given scheduler. updateCity saves the city, may force a
 * rubricator reload, then fetches the call-center phone, and only after that reports
 * hasSelectedCity() back through onCityUpdated. dispose clears the search subscription.
 */
package ru.quarevio.client.modules.cities.domain

import ru.quarevio.CitiesInteractorApi
import ru.quarevio.CitiesInteractorCallback
import ru.quarevio.City
import ru.quarevio.CityUpdateRequest
import ru.quarevio.ErrorLogger
import ru.quarevio.CityRepository
import ru.quarevio.UserSession
import ru.quarevio.ViewProvider
import rx.subjects.PublishSubject
import rx.Scheduler
import rx.subscriptions.CompositeSubscription
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.domain.usecases.SaveCityUseCase
import ru.quarevio.client.objects.mainblocks.UpdateStrategy
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.client.repositories.city.remote.commands.GetCityPhoneCommand
import ru.quarevio.client.repository.rubricator.RubricatorRepository

internal class CitiesInteractor(
    val presenterProvider: ViewProvider<CitiesInteractorCallback>,
    private val rubricatorRepository: RubricatorRepository,
    private val saveCityUseCase: SaveCityUseCase,
    private val cityPreferences: UserSession,
    private val callCenterRepository: CityRepository,
    val networkClient: LegacyNetworkClient
) : CitiesInteractorApi {

    /**
     * A PublishSubject drops values sent while nothing is subscribed, so observeSearch must run
     * before onSearchTextChanged.
     */
    private val searchSubject: PublishSubject<String> = PublishSubject.create()
    private val subscriptions = CompositeSubscription()

    override fun observeSearch(scheduler: Scheduler) {
        subscriptions.add(searchSubject
            .observeOn(scheduler)
            .subscribe(SearchResultHandler(this)))
    }

    /**
     * Both branches end in loadCallCenterPhone, so the presenter's onCityUpdated always comes
     * after the phone step, and after the forced rubricator load when ignoreRubricator is false.
     */
    override fun updateCity(city: City, ignoreRubricator: Boolean) {
        val cityId = city.id
        saveCityUseCase.applyCity(city, null)
        if (!ignoreRubricator) {
            rubricatorRepository
                .loadRubricatorData(CityUpdateRequest.RubricatorLoadRequest(UpdateStrategy.FORCE)) {
                    loadCallCenterPhone(cityId) {
                        cityPreferences.hasSelectedCity().let { newCity -> presenterProvider.get().onCityUpdated(newCity) }
                    }
                }
        } else {
            loadCallCenterPhone(cityId) {
                cityPreferences.hasSelectedCity().let { newCity -> presenterProvider.get().onCityUpdated(newCity) }
            }
        }
    }

    override fun loadSavedCity() {
        // With no stored city the presenter is not called and keeps its current selection.
        val savedCity = callCenterRepository.getCity() ?: return
        presenterProvider.get().setSelectedCity(savedCity)
    }

    /**
     * Success and failure both run actionAfter, so the update chain never stalls; on failure the
     * stored phone is cleared rather than kept stale.
     */
    fun loadCallCenterPhone(cityId: String, actionAfter: () -> Unit) {
        LegacyNetworkClient.executeValidated(networkClient, GetCityPhoneCommand(cityId), { phone: CityPhone ->
            callCenterRepository.setPhone(phone)
            actionAfter()
        }, { e: Throwable ->
            ErrorLogger.log(e)
            callCenterRepository.clearPhone()
            actionAfter()
        })
    }

    override fun onSearchTextChanged(s: String) {
        searchSubject.onNext(s)
    }

    override fun isCityChangeAllowed() = cityPreferences.isCityChangeAllowed()

    override fun dispose() {
        // clear() unsubscribes but leaves the composite reusable, so a later observeSearch can
        // subscribe again.
        subscriptions.clear()
    }
}
