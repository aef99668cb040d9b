/*
 * Calls PaywallInteractorImpl on the main looper through onMainLooper, wired with the same orders
 * repository and command client setup as the app. Results are checked against the BackendServer's
 * preset offers. Order 41 gets a priced preset with options and a confirmation. Order 42 has no
 * preset, so the test can check refusals.
 */
package ru.quarevio.client.features.paywall.domain

import ru.quarevio.FeatureConfig
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.CommandCallbackClient
import ru.quarevio.Credential
import ru.quarevio.PaywallPreset
import ru.quarevio.PresetListMapperImpl
import ru.quarevio.WizardConfig
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.core.components.network.onMainLooper
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.OrderRecord
import server.presets

/** The paywall's repository over the app's orders and network, against the backend stand-in's presets. */
@RunWith(RobolectricTestRunner::class)
class PaywallInteractorImplTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val orders = OrdersRepositoryImpl(
        InMemoryOrdersStorage(),
        RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client),
    )
    /**
     * Built once per test instance over an empty in-memory order store, so each test starts with
     * nothing cached.
     */
    private val interactor = PaywallInteractorImpl(
        orders,
        CommandCallbackClient(network.client),
        FeatureConfig(ApplicationProvider.getApplicationContext<Context>()),
        WizardConfig(),
    )

    init {
        backend.state.data.orders.orders[41] = OrderRecord(41, "9")
        backend.state.data.orders.orders[42] = OrderRecord(42, "9")
        // Preset 3 is offered for order 41 at price 2500, which the mapper shows as "2500 RUB".
        backend.state.presets.offer(41, 3, "Cleaning", price = 2500).apply {
            // The mapper joins the options with newlines into the row's feature text,
            // "Windows\nFloors".
            options += listOf("Windows", "Floors")
            // The third element of the confirmation becomes the order info's buttonText, "Order".
            confirmation = Triple("Order cleaning?", "Paid after the visit", "Order")
        }
        network.credentials.save(Credential("JWT ${backend.state.issueToken("CLIENT", "9").token}", JwtCredentialType.CLIENT))
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun theOrdersPresetShowsWithItsPriceAndBuyingLeavesItUnpaidUntilThePaymentGoesThrough() {
        val details = onMainLooper { interactor.getOrderDetails(41) }
        // All mapper flags are false, and the single row is cast to PaywallPreset to read its
        // title, price and feature.
        val row = PresetListMapperImpl().buildPresetList(details, false, false, false).single() as PaywallPreset
        assertEquals("Cleaning", row.title)
        assertEquals("2500 RUB", row.price)
        assertEquals("Windows\nFloors", row.feature)
        assertEquals("Order", details.presetInfo?.orderInfo?.buttonText)

        // Ordering preset "3" marks the offer as ordered on the server but returns isPaid false.
        // After markPaid, the same call returns isPaid true.
        assertFalse(onMainLooper { interactor.createPresetOrder(41, "3") }.isPaid)
        assertTrue(backend.state.presets.offers.getValue(41).ordered)

        backend.state.presets.markPaid(41)
        assertTrue(onMainLooper { interactor.createPresetOrder(41, "3") }.isPaid)
    }

    @Test
    fun anOrderWithoutAPresetAndAPresetNotOfferedAreRefused() {
        // Order 42 exists but has no preset offer, so getOrderDetails throws an
        // IllegalStateException naming the order.
        try {
            onMainLooper { interactor.getOrderDetails(42) }
            fail("an order without a preset has no paywall")
        } catch (e: IllegalStateException) {
            assertEquals("Order by id 42 not found", e.message)
        }
        try {
            // Preset "9" is not the one offered for order 41. Any exception is accepted here, and
            // the offer must stay unordered.
            onMainLooper { interactor.createPresetOrder(41, "9") }
            fail("a preset the server does not offer is not ordered")
        } catch (e: Exception) {
            assertFalse(backend.state.presets.offers.getValue(41).ordered)
        }
    }
}
