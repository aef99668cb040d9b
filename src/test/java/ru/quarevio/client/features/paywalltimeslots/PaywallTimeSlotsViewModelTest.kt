package ru.quarevio.client.features.paywalltimeslots

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Looper
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AnalyticsTracker
import ru.quarevio.Credential
import ru.quarevio.OrderDetails
import ru.quarevio.OrderDetails2
import ru.quarevio.OrderLocation
import ru.quarevio.PaywallTimeSlotsInteractor
import ru.quarevio.PaywallTimeSlotsRouter
import ru.quarevio.PaywallTimeSlotsState
import ru.quarevio.PresetInfo
import ru.quarevio.PresetTimeSlotsInfo
import ru.quarevio.TimeSlotsItemsMapper
import ru.quarevio.UserSession
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsItem
import ru.quarevio.client.features.paywalltimeslots.domain.OrderPresetTimeSlotsNetworkCommand
import ru.quarevio.client.features.paywalltimeslots.viewmodel.PaywallTimeSlotsViewModel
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
    private val day = DateTime(2026, 12, 21, 0, 0, DateTimeZone.UTC)
    private val routes = mutableListOf<String>()
    private val orders = mutableListOf<String>()

    /** The order's preset as the cache holds it; the times come from the server; booking answers [completed]. */
    private val interactor = object : PaywallTimeSlotsInteractor {
        var completed = false
        override suspend fun loadPreset(orderId: Long): OrderDetails2 = OrderDetails(
            presetId = "p7",
            presetInfo = PresetInfo(timeslots = PresetTimeSlotsInfo("Pick a time", null, null, day, day.plusDays(2))),
        )
        override suspend fun loadTimeSlots(orderId: Long, date: String): List<PresetPaywallTimeSlot> =
            network.client.execute(OrderPresetTimeSlotsNetworkCommand(orderId, date)).data!!
        override suspend fun sendPresetOrder(orderId: Long, presetId: String, date: String, time: String): OrderLocation {
            orders += "$orderId $presetId $date $time"
            return OrderLocation(orderId = "$orderId", isCompleted = completed)
        }
    }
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

    init {
        backend.state.data.orders.orders[31] = OrderRecord(31, client.id)
        backend.state.presets.offer(31, "p7").slots["2026-12-22"] = listOf("10:00", "12:30")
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
    fun buyingNeedsDateAndTimeAndFinishesOnlyWhenTheOrderIsCompleted() {
        viewModel.initializeState(null)
        assertEquals(listOf(day, day.plusDays(1)), settle { it.content != null }.dates)

        viewModel.onBuyClicked()
        viewModel.onDateSelected(day.plusDays(1))
        val loaded = settle { it.slots.isNotEmpty() }
        assertEquals(listOf("10:00", "12:30"), loaded.slots.map { it.time })
        assertFalse(loaded.content!!.isTimeSelected)
        viewModel.onBuyClicked()
        settle()
        assertEquals(emptyList<String>(), orders)

        viewModel.onTimeSelected("12:30")
        viewModel.onBuyClicked()
        settle { orders.isNotEmpty() }
        assertEquals(listOf("31 p7 2026-12-22 12:30"), orders)
        assertEquals(emptyList<String>(), routes)

        interactor.completed = true
        viewModel.onBuyClicked()
        settle { routes.isNotEmpty() }
        assertEquals(listOf("finish"), routes)
    }
}
