package ru.quarevio.client.modules.cities.domain

import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.repositories.city.remote.commands.CitiesListGraphQlCommand
import rx.functions.Action1

/** Loads the cities that match each search text and hands the list, or the error, to the presenter. */
internal class SearchResultHandler(private val interactor: CitiesInteractor) : Action1<String> {

    override fun call(term: String) {
        LegacyNetworkClient.executeValidated(
            interactor.networkClient,
            CitiesListGraphQlCommand(term),
            CityListLoadedHandler(interactor),
            CityListErrorHandler(interactor)
        )
    }
}
