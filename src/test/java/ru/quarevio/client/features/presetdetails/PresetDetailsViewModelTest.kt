/*
 * Runs PresetDetailsViewModel for PresetId(15) over PresetDetailsInteractorImpl, with a fresh
 * PresetRecommendationStorage, TestNetwork and a city saved in preferences, against BackendServer.
 * Each test puts recommendations straight into the storage. settle() pumps the main looper until
 * the state matches a condition. One test creates an order from the preset's ORDER footer action;
 * the other checks the error state and retry.
 */
package ru.quarevio.client.features.presetdetails

import ru.quarevio.client.PreferencesCityStorage
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AnalyticsTracker
import ru.quarevio.City
import ru.quarevio.Credential
import ru.quarevio.PresetDetailsNavigator
import ru.quarevio.PresetDetailsViewState
import ru.quarevio.PresetId
import ru.quarevio.PresetRecommendation
import ru.quarevio.client.features.presetdetails.domain.PresetDetailsInteractorImpl
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationStorage
import ru.quarevio.client.features.presetdetails.viewmodel.PresetDetailsViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.presets

@RunWith(RobolectricTestRunner::class)
class PresetDetailsViewModelTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    /**
     * The account's id is used both for the client token and to check the owner of the created
     * order.
     */
    private val client = backend.state.accounts.account(phone = "79005550032", name = "Lev")
    private val storage = PresetRecommendationStorage()
    private val routes = mutableListOf<String>()
    /**
     * The city is saved before the interactor receives the storage.
     */
    private val city = PreferencesCityStorage(ApplicationProvider.getApplicationContext<Context>()).apply { saveCity(City("4", "Kazan")) }
    private val viewModel = PresetDetailsViewModel(
        ApplicationProvider.getApplicationContext<MainApplication>().errorTracker,
        object : PresetDetailsNavigator {
            override fun openOrder(orderId: Long) { routes += "order $orderId" }
            override fun openExternalLink(link: String) { routes += "link $link" }
            override fun goBack() { routes += "back" }
        },
        PresetId(15),
        PresetDetailsInteractorImpl(storage, network.client, city),
        object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) {}
        },
    )

    init {
        network.credentials.credential = Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT)
    }

    @After
    fun stop() = backend.stop()

    /**
     * Runs up to 200 rounds: each idles the Robolectric main looper so posted work runs, checks
     * the state, then sleeps 20 ms. That allows about 4 seconds of sleep in all. It returns the
     * first state that matches and throws an AssertionError if none does.
     */
    private fun settle(done: (PresetDetailsViewState) -> Boolean): PresetDetailsViewState {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = viewModel.stateObservable.value!!
            if (done(state)) return state
            Thread.sleep(20)
        }
        throw AssertionError("state did not settle")
    }

    @Test
    fun recommendedPresetMakesAnOrderOfTheClientAndOpensIt() {
        val order = PresetRecommendationFooterAction(PresetRecommendationFooterAction.Type.ORDER, "Order", null, null, null)
        // Storage is filled before initializeState so the first load finds preset 15.
        runBlocking { storage.saveRecommendations(listOf(PresetRecommendation("Cleaning", "https://example.org/p/15", "", 15, listOf(order)))) }
        viewModel.initializeState(null)
        assertEquals("https://example.org/p/15", settle { it.details != null }.details!!.link)

        viewModel.onOrderCreateClicked()
        settle { routes.isNotEmpty() }
        // The new order's id is parsed from the single "order <id>" route. The server must hold an
        // order with that id owned by the client, with an offer for preset 15.
        val orderId = routes.single().removePrefix("order ").toLong()
        assertEquals(client.id, backend.state.data.orders.orders[orderId]?.ownerId)
        assertEquals(15L, backend.state.presets.offers[orderId]?.presetId)
    }

    @Test
    fun presetMissingFromStorageShowsTheErrorAndRetryLoadsItOnceStored() {
        // With nothing stored, the first load ends in an error state. After the preset is stored,
        // onRetry loads the details and clears the error.
        viewModel.initializeState(null)
        assertNotNull(settle { it.error != null }.error)

        runBlocking { storage.saveRecommendations(listOf(PresetRecommendation("Cleaning", "https://example.org/p/15", "", 15, emptyList()))) }
        viewModel.onRetry()
        val loaded = settle { it.details != null }
        assertNull(loaded.error)
    }
}
