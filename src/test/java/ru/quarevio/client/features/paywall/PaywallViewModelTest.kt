/*
 * Runs PaywallViewModel against a live BackendServer reached through TestNetwork, with a router
 * that records its calls, a list mapper that returns fixed rows, and a tracker that collects every
 * analytics event. Each test opens a view model for an order with open(), which waits for that
 * model's own PresetPaywallShownEvent. The test then changes the server's preset state (offer,
 * markPaid, skipInfo) or a flag in the "flags" preferences. It checks the state, the recorded
 * routes and the last event. The mapper's rows show which list builder ran. The paid flag on a row
 * tells the preset list apart from the purchased list.
 */
package ru.quarevio.client.features.paywall

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.content.Context
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import kotlinx.parcelize.Parcelize
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.AnalyticsTracker
import ru.quarevio.CommandCallbackClient
import ru.quarevio.Credential
import ru.quarevio.FeatureConfig
import ru.quarevio.OrderDetails
import ru.quarevio.OrderLocation
import ru.quarevio.PaywallArgs
import ru.quarevio.PaywallNavigator
import ru.quarevio.PaywallRepository
import ru.quarevio.PaywallRepositoryProvider
import ru.quarevio.PaywallRouter
import ru.quarevio.PaywallState
import ru.quarevio.PresetListMapper
import ru.quarevio.PresetOption
import ru.quarevio.WizardConfig
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.R
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.features.paywall.list.items.PaywallItem
import ru.quarevio.client.features.paywall.viewmodel.PaywallViewModel
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.PaywallType
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.OrderRecord
import server.presets

@RunWith(RobolectricTestRunner::class)
class PaywallViewModelTest {
    /**
     * Row is the only item type the fake mapper returns: paid is false when buildPresetList made
     * the row and true when buildPurchasedList made it.
     */
    @Parcelize
    private class Row(val paid: Boolean) : PresetOption {
        override val itemType: PaywallItem.ItemType get() = PaywallItem.ItemType.PRESET
    }

    /**
     * JUnit builds a new instance for each test, so each test gets its own server and server
     * state, and stop() shuts it down afterwards.
     */
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Orders 42 to 44 belong to owner "9", and the saved client token is issued for "9", so
     * requests from the app pass as that owner. Only order 42 gets a preset here; the skip test
     * offers presets for 43 and 44 itself.
     */
    init {
        for (id in 42L..44L) backend.state.data.orders.orders[id] = OrderRecord(id, "9")
        backend.state.presets.offer(42, 1)
        network.credentials.save(Credential("JWT ${backend.state.issueToken("CLIENT", "9").token}", JwtCredentialType.CLIENT))
        // Both flags are written before any open() builds a repository, so every view model in a
        // test starts with them on unless the test turns one off first.
        setFlag("preset_paywall_time_slots", true)
        setFlag("preset_paywall_sticking_killer", true)
    }

    @After
    fun stop() = backend.stop()

    /**
     * commit() writes synchronously, so a flag changed just before open() is already stored when
     * the next repository is built.
     */
    private fun setFlag(key: String, value: Boolean) =
        context.getSharedPreferences("flags", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit()

    /** The paywall's repository as the paywall screen makes it, over fresh orders. */
    private fun repository(): PaywallRepository {
        // Every call builds a new orders repository over an empty InMemoryOrdersStorage, so each
        // open() reads the order from the server again. For example, the second open() after
        // markPaid(42) sees the paid preset and not a cached unpaid one.
        val orders = OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client))
        return PaywallRepositoryProvider({ orders }, { CommandCallbackClient(network.client) }, { FeatureConfig(context) }, { WizardConfig() }).get()
    }

    /**
     * Holds each recorded router call as a string, such as "close 42", shared by every view model
     * the test opens.
     */
    private val routes = mutableListOf<String>()
    /**
     * Collects events from every view model of the test in order; open() and the tests read its
     * count and last element.
     */
    private val tracked = mutableListOf<ClickhouseEvent>()
    /**
     * Only goBack, closePreset, openPresetInfo and openLink are recorded; the other calls do
     * nothing.
     */
    private val router = object : PaywallRouter {
        override val navigator = object : PaywallNavigator {
            override fun openLink(url: String) { routes += "link $url" }
            override fun openChooseTime(presetId: Long) {}
            override fun openPersonalData(url: String) {}
            override fun updateQuery(query: String) {}
        }
        override var fragmentManagerRef: WeakReference<FragmentManager>? = null
        override fun goBack() { routes += "back" }
        override fun closePreset(orderId: Long) { routes += "close $orderId" }
        override fun openPresetInfo(orderId: Long, paywallType: PaywallType, isSkipAllowed: Boolean) {
            routes += "info $orderId $isSkipAllowed"
        }
        override fun completePaywall(screenResult: Long) {}
    }
    private val mapper = object : PresetListMapper {
        override fun buildPresetList(detailedOrder: OrderDetails, showPaidBadge: Boolean, isV2Preset: Boolean, isSkipAvailable: Boolean) =
            listOf(Row(paid = false))
        override fun buildPurchasedList(detailedOrder: OrderDetails, showAllOptions: Boolean, location: OrderLocation, isV2Preset: Boolean, isSkipAvailable: Boolean) =
            listOf(Row(paid = true))
    }
    private val errors = ApplicationProvider.getApplicationContext<MainApplication>().errorTracker

    /**
     * The count of shown events is taken before the model is built, so the wait ends on this
     * model's event. In the back test, the second open() starts at 1 and waits for 2, instead of
     * passing at once on the first model's event.
     */
    private fun open(orderId: Long = 42): PaywallViewModel {
        val shown = tracked.count { it is ClickhouseEvent.PresetPaywallShownEvent }
        val viewModel = PaywallViewModel(router, PaywallArgs(orderId), repository(), mapper, object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) { tracked += event }
        }, errors)
        viewModel.initializeState(null)
        awaitMainUntil { tracked.count { it is ClickhouseEvent.PresetPaywallShownEvent } > shown }
        return viewModel
    }

    private val PaywallViewModel.state: PaywallState get() = stateObservable.value!!

    @Test
    fun presetCountsAsBoughtOnlyWhenItsOrderIsPaid() {
        val viewModel = open()

        viewModel.chooseOption()
        // chooseOption completes asynchronously, so the test waits for the last event before it
        // reads the state.
        awaitMainUntil { tracked.last() is ClickhouseEvent.PresetOrderFailed }
        assertFalse(viewModel.state.items.isPurchasable)
        assertEquals(R.string.paywall_screen_title, viewModel.state.items.titleRes)
        assertFalse((viewModel.state.items.presets.single() as Row).paid)
        assertEquals(emptyList<String>(), routes)

        backend.state.presets.markPaid(42)
        viewModel.chooseOption()
        awaitMainUntil { tracked.last() is ClickhouseEvent.PresetOrderCreated }
        assertTrue(viewModel.state.items.isPurchasable)
        assertEquals(R.string.paywall_screen_title_purchased, viewModel.state.items.titleRes)
        assertTrue((viewModel.state.items.presets.single() as Row).paid)
    }

    @Test
    fun backWhileUnpaidCountsAsSkipAndAfterPaymentIsPlainBack() {
        val viewModel = open()
        viewModel.onBackPressed()
        assertEquals(listOf("close 42"), routes)
        assertTrue(tracked.last() is ClickhouseEvent.PresetPaywallSkippedEvent)

        backend.state.presets.markPaid(42)
        // A new view model is opened because the first one already holds the unpaid state; open()
        // also builds a fresh repository that reads the paid order.
        val paidViewModel = open()
        paidViewModel.onBackPressed()
        assertEquals(listOf("close 42", "back"), routes)
    }

    @Test
    fun skipIsAllowedOnlyWithSkipInfoAndWhenTheServerAllowsIt() {
        backend.state.presets.offer(43, 1)
        assertFalse(open(43).state.isSkipAllowed)

        backend.state.presets.offer(44, 1).skipInfo = "later"
        setFlag("preset_paywall_sticking_killer", false)
        assertFalse(open(44).state.isSkipAllowed)

        // getValue throws if the order has no offer; 42 was offered in init.
        backend.state.presets.offers.getValue(42).skipInfo = "later"
        setFlag("preset_paywall_sticking_killer", true)
        val viewModel = open()
        assertTrue(viewModel.state.isSkipAllowed)
        viewModel.openPresetInfo()
        assertEquals("info 42 true", routes.last())
    }
}
