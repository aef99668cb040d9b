package ru.quarevio.client.features.paywall

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Looper
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import kotlinx.parcelize.Parcelize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AnalyticsTracker
import ru.quarevio.OrderDetails
import ru.quarevio.OrderLocation
import ru.quarevio.PaywallArgs
import ru.quarevio.PaywallNavigator
import ru.quarevio.PaywallRepository
import ru.quarevio.PaywallRouter
import ru.quarevio.PaywallState
import ru.quarevio.PresetInfo
import ru.quarevio.PresetListMapper
import ru.quarevio.PresetOption
import ru.quarevio.client.R
import ru.quarevio.client.features.paywall.list.items.PaywallItem
import ru.quarevio.client.features.paywall.viewmodel.PaywallViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.PaywallType

@RunWith(RobolectricTestRunner::class)
class PaywallViewModelTest {
    @Parcelize
    private class Row(val paid: Boolean) : PresetOption {
        override val itemType: PaywallItem.ItemType get() = PaywallItem.ItemType.PRESET
    }

    /** The preset order answers unpaid until the test marks the order paid. */
    private class Repository(var details: OrderDetails, var skipAvailable: Boolean = true) : PaywallRepository {
        var paid = false
        var skipAsked = false
        override suspend fun isV2PresetEnabled() = false
        override suspend fun isPresetAvailable() = true
        override suspend fun getOrderDetails(orderId: Long) = details
        override suspend fun isSkipAvailable() = skipAvailable.also { skipAsked = true }
        override suspend fun createPresetOrder(channelId: Long, presetId: String) =
            OrderLocation(text = "card", isPaid = paid)
    }

    private val routes = mutableListOf<String>()
    private val tracked = mutableListOf<ClickhouseEvent>()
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

    private fun open(repository: Repository): PaywallViewModel {
        val viewModel = PaywallViewModel(router, PaywallArgs(42), repository, mapper, object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) { tracked += event }
        }, errors)
        viewModel.initializeState(null)
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel
    }

    private val PaywallViewModel.state: PaywallState get() = stateObservable.value!!

    @Test
    fun presetCountsAsBoughtOnlyWhenItsOrderIsPaid() {
        val repository = Repository(OrderDetails(presetId = "p1"))
        val viewModel = open(repository)

        viewModel.chooseOption()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(viewModel.state.items.isPurchasable)
        assertEquals(R.string.paywall_screen_title, viewModel.state.items.titleRes)
        assertFalse((viewModel.state.items.presets.single() as Row).paid)
        assertTrue(tracked.last() is ClickhouseEvent.PresetOrderFailed)
        assertEquals(emptyList<String>(), routes)

        repository.paid = true
        viewModel.chooseOption()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewModel.state.items.isPurchasable)
        assertEquals(R.string.paywall_screen_title_purchased, viewModel.state.items.titleRes)
        assertTrue((viewModel.state.items.presets.single() as Row).paid)
        assertTrue(tracked.last() is ClickhouseEvent.PresetOrderCreated)
    }

    @Test
    fun backWhileUnpaidCountsAsSkipAndAfterPaymentIsPlainBack() {
        val repository = Repository(OrderDetails(presetId = "p1"))
        val viewModel = open(repository)
        viewModel.onBackPressed()
        assertEquals(listOf("close 42"), routes)
        assertTrue(tracked.last() is ClickhouseEvent.PresetPaywallSkippedEvent)

        repository.details = OrderDetails(presetId = "p1", orderLocation = OrderLocation(isPaid = true))
        val paidViewModel = open(repository)
        paidViewModel.onBackPressed()
        assertEquals(listOf("close 42", "back"), routes)
    }

    @Test
    fun skipIsAllowedOnlyWithSkipInfoAndWhenTheServerAllowsIt() {
        val withoutInfo = Repository(OrderDetails(presetId = "p1", presetInfo = PresetInfo(skipInfo = null)))
        assertFalse(open(withoutInfo).state.isSkipAllowed)
        assertFalse(withoutInfo.skipAsked)

        val refused = Repository(OrderDetails(presetId = "p1", presetInfo = PresetInfo(skipInfo = "later")), skipAvailable = false)
        assertFalse(open(refused).state.isSkipAllowed)

        val allowed = Repository(OrderDetails(presetId = "p1", presetInfo = PresetInfo(skipInfo = "later")))
        val viewModel = open(allowed)
        assertTrue(viewModel.state.isSkipAllowed)
        viewModel.openPresetInfo()
        assertEquals("info 42 true", routes.last())
    }
}
