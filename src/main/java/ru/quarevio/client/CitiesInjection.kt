/*
 * Wires the city picker fragment from the application's network client and components, building
 * the city repository, save-city use case, router, interactor and presenter and then assigning the
 * presenter to the fragment. The interactor and the presenter refer to each other, so the
 * interactor gets a lambda that reads a lateinit presenter assigned later. Nothing may ask that
 * lambda for the presenter before the assignment. The router looks up the fragment's current
 * activity at each call, not at injection.
 */
package ru.quarevio.client

import app.analytics.factory.HashHolder
import ru.quarevio.ActivityRouter
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.AppActivityParams
import ru.quarevio.ArgumentUtils
import ru.quarevio.CitiesComponent
import ru.quarevio.CitiesRouter
import ru.quarevio.CityMapper
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorReporter
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.domain.usecases.SaveCityUseCase
import ru.quarevio.client.modules.cities.domain.CitiesInteractor
import ru.quarevio.client.modules.cities.presentation.CitiesPresenter
import ru.quarevio.client.modules.cities.presentation.view.CitiesFragment
import ru.quarevio.client.repositories.city.internal.CityRepositoryImpl
import ru.quarevio.client.repositories.city.remote.CityRemoteDataSourceImpl
import ru.quarevio.client.repository.rubricator.RubricatorRepositoryImpl
import ru.quarevio.client.repository.rubricator.datasource.remote.RubricatorRemoteDataSourceImpl
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.shared.clickhouse.data.FromSection

/**
 * Sets the city picker's presenter from what the application holds. It routes through its host: the
 * CitiesActivity, or the activity whose back stack it is on; on any other host it is left as it is.
 */
internal fun MainApplication.inject(fragment: CitiesFragment) {
    // Only hosts that can route are wired; on any other host the fragment keeps whatever presenter
    // it had.
    if (fragment.activity !is CitiesComponent && fragment.activity !is ActivityRouter) return
    val client = networkClient()
    val storage = appComponent.cityStorage()
    val cities = CityRepositoryImpl(storage, CityRemoteDataSourceImpl(client)) {}
    val hash = object : HashHolder {
        // A getter, so the user manager's id is read on each use and not captured now.
        override val id: String get() = userManager.appsFlyerId
    }
    val logger = object : common.Logger {
        override fun log(throwable: Throwable) = ErrorLogger.log(throwable)
    }
    val reporter = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let(ErrorLogger::log)
        }
    }
    val saveCity = SaveCityUseCase(
        appComponent.settingsStore(), cities, {}, PushSenderAddTagUseCase(client, logger, hash, userManager), reporter,
    )
    val router = object : CitiesRouter {
        override fun openMainScreen() {
            // A host of neither type makes this a no-op.
            when (val host = fragment.activity) {
                is CitiesComponent -> host.openMainActivity()
                is ActivityRouter -> host.goToMain()
            }
        }

        // A CitiesComponent host goes on to login, but an ActivityRouter host goes to main here as
        // well.
        override fun openNextScreen() {
            when (val host = fragment.activity) {
                is CitiesComponent -> host.openLoginActivity()
                is ActivityRouter -> host.goToMain()
            }
        }

        override fun close() {
            // Outside a CitiesComponent, the picker pops its parent's back stack when it is
            // attached and that stack is non-empty; otherwise an ActivityRouter host goes to main,
            // and any other host does nothing.
            when (val host = fragment.activity) {
                is CitiesComponent -> host.closeScreen()
                else -> if (fragment.isAdded && fragment.parentFragmentManager.backStackEntryCount > 0) {
                    fragment.parentFragmentManager.popBackStack()
                } else {
                    (host as? ActivityRouter)?.goToMain()
                }
            }
        }
    }
    // Declared before the interactor so the interactor's lambda can capture it; it is assigned at
    // the end.
    lateinit var presenter: CitiesPresenter
    val interactor = CitiesInteractor(
        { presenter },
        RubricatorRepositoryImpl(RubricatorRemoteDataSourceImpl(LegacyNetworkClient(client), storage)),
        saveCity, userSession, cities, LegacyNetworkClient(client),
    )
    // Without arguments, the picker acts as if it was opened from the side menu with every flag
    // false.
    val params = ArgumentUtils.getArgument<AppActivityParams>(fragment) 
        ?: AppActivityParams(false, false, FromSection.SIDE_MENU, false)
    presenter = CitiesPresenter(
        fragment, router, interactor, CityMapper(this), params, appComponent.analyticsTracker(),
        AndroidResourceProvider(this),
    ) { ErrorLogger.log(it) }
    // Only after this assignment may the fragment's presenter be used.
    fragment.presenter = presenter
}
