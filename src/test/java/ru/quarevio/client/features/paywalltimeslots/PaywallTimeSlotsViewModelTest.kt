package ru.quarevio.client.features.paywalltimeslots

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Looper
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AnalyticsTracker
import ru.quarevio.Credential
import ru.quarevio.PaywallTimeSlotsRouter
import ru.quarevio.PaywallTimeSlotsState
import ru.quarevio.PresetTimeSlotsInfo
import ru.quarevio.TimeSlotsItemsMapper
import ru.quarevio.UserSession
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsItem
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.features.paywalltimeslots.domain.PaywallTimeSlotsInteractorImpl
import ru.quarevio.client.features.paywalltimeslots.viewmodel.PaywallTimeSlotsViewModel
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.repositories.orders.data.preset.PresetPaywallTimeSlot
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.OrderRecord
import server.presets

@RunWith(RobolectricTestRunner::class)
class PaywallTimeSlotsViewModelTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val client = backend.state.accounts.account(phone = "79005550031", name = "Nina")
    private val routes = mutableListOf<String>()

    /** The booking as the app does it: the order's preset through the orders repository, times and booking from the stand-in. */
    private val interactor = PaywallTimeSlotsInteractorImpl(
        OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client)),
        network.client,
    )
    private val viewModel = PaywallTimeSlotsViewModel(
        object : PaywallTimeSlotsRouter {
            override fun goBack() { routes += "back" }
            override fun finishFlow() { routes += "finish" }
        },
        31,
        object : UserSession {
            override fun getUid() = "uid-1"
        },
        interactor,
        object : TimeSlotsItemsMapper {
            override fun createItems(
                timeslotsInfo: PresetTimeSlotsInfo, dates: List<DateTime>, selectedDate: DateTime?,
                slots: List<PresetPaywallTimeSlot>, selectedTime: String?, isLoading: Boolean,
            ): List<PaywallTimeSlotsItem> = emptyList()
        },
        object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) {}
        },
        ApplicationProvider.getApplicationContext<MainApplication>().errorTracker,
    )

    private val offer = backend.state.presets.offer(31, "p7")

    init {
        backend.state.data.orders.orders[31] = OrderRecord(31, client.id)
        offer.slots["2026-12-21"] = listOf("09:00")
        offer.slots["2026-12-22"] = listOf("10:00", "12:30")
        network.credentials.credential = Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT)
    }

    @After
    fun stop() = backend.stop()

    private fun settle(done: (PaywallTimeSlotsState) -> Boolean = { true }): PaywallTimeSlotsState {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = viewModel.stateObservable.value!!
            if (done(state)) return state
            Thread.sleep(20)
        }
        throw AssertionError("state did not settle")
    }

    @Test
    fun buyingNeedsDateAndTimeAndFinishesOnlyWhenTheOrderIsPaid() {
        viewModel.initializeState(null)
        assertEquals(listOf("2026-12-21", "2026-12-22"), settle { it.content != null }.dates.map { it.toString("yyyy-MM-dd") })

        viewModel.onBuyClicked()
        viewModel.onDateSelected(settle().dates[1])
        val loaded = settle { it.slots.isNotEmpty() }
        assertEquals(listOf("10:00", "12:30"), loaded.slots.map { it.time })
        assertFalse(loaded.content!!.isTimeSelected)
        viewModel.onBuyClicked()
        settle()
        assertFalse(offer.ordered)

        // Booked, but unpaid: the flow stays open.
        viewModel.onTimeSelected("12:30")
        viewModel.onBuyClicked()
        settle { offer.ordered && it.content?.isBuyEnabled == false }
        assertEquals("2026-12-22" to "12:30", offer.chosen)
        assertEquals(emptyList<String>(), routes)

        backend.state.presets.markPaid(31)
        viewModel.onBuyClicked()
        settle { routes.isNotEmpty() }
        assertEquals(listOf("finish"), routes)
    }

    @Test
    fun aTimeTheStandInNoLongerHasFreeIsRefusedOnTheScreen() {
        viewModel.initializeState(null)
        viewModel.onDateSelected(settle { it.content != null }.dates[1])
        settle { it.slots.isNotEmpty() }
        viewModel.onTimeSelected("10:00")
        // Someone else took the time meanwhile.
        offer.slots["2026-12-22"] = listOf("12:30")
        viewModel.onBuyClicked()
        assertNotNull(settle { it.error != null }.error)
        assertNull(offer.chosen)
        assertFalse(offer.ordered)
    }
}
