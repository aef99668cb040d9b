/*
 * Builds the create-order screen's objects on demand: each call makes a new instance or fetches
 * one from the application, which is reached through the fragment's context. Because that context
 * comes from requireContext, any call made while the fragment is not attached throws. The summary
 * factory wires the summary view model from the same sources.
 */
package ru.quarevio

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.quarevio.client.features.summary.domain.SummaryInteractorImpl
import ru.quarevio.client.features.summary.view.list.SummaryMapper
import ru.quarevio.client.features.summary.viewmodel.SummaryViewModel
import ru.quarevio.shared.summary.internal.SummaryUseCaseImpl
import ru.quarevio.client.MainApplication
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.core.components.network.LegacyNetworkClient

/** What the create-order screen's graph takes: the application's objects, and the router over [fragment]. */
class CreateOrderComponent(private val fragment: Fragment) {
    /**
     * A getter, so the application is looked up anew on each access rather than held.
     */
    private val app get() = fragment.requireContext().applicationContext as MainApplication

    fun navigationRouter(): NavigationRouter = CreateOrderNavigator(fragment)

    fun resourceProvider(): ResourceProvider = AndroidResourceProvider(app)

    fun networkClient(): NetworkClient = app.networkClient()

    fun userSession(): UserSession = app.appComponent.userSession()

    /**
     * Each call builds a new repository with a fresh in-memory storage, so two calls share no
     * storage instance.
     */
    fun ordersRepository(): OrdersRepository = OrdersRepositoryImpl(
        InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(app.networkClient()), app.networkClient()),
    )

    fun cityStorage(): CityStorage = app.appComponent.cityStorage()

    /** The wizard's progress of the order being made. */
    fun draftStorage(): SharedPreferences = app.getSharedPreferences(DRAFT_STORAGE, Context.MODE_PRIVATE)

    fun featureFlags(): KeyValueStorage = FeatureConfig(app)

    fun analyticsTracker(): AnalyticsTracker = app.appComponent.analyticsTracker()

    fun clickhouseTracker(): ClickhouseTracker = app.appComponent.clickhouseTracker()

    /**
     * Errors handed to this handler are only logged to the error tracker.
     */
    fun errorHandler(): ErrorHandler = ErrorHandler { app.appComponent.errorTracker().logException(it) }

    /** The view model of the wizard draft's summary before publishing, which this screen ([router]) hosts. */
    fun summaryViewModelFactory(params: SummaryParams, router: SummaryRouter): ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            // This factory always builds a SummaryViewModel, whatever class is asked for, so it
            // suits only requests for that class.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SummaryViewModel(
                CreateOrderNavigator(fragment), params,
                SummaryInteractorImpl(SummaryUseCaseImpl(app.networkClient()), FileRepositoryImpl(app), app.fileUploader),
                router, SummaryMapper(), app.appComponent.errorTracker(), analyticsTracker(),
            ) as T
        }

    companion object {
        /**
         * Name of the shared preferences file that holds the draft, opened in private mode.
         */
        const val DRAFT_STORAGE = "create_order_draft"
    }
}
