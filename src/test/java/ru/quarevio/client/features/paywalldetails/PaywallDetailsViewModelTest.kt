package ru.quarevio.client.features.paywalldetails

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Looper
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AlertData
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.OrderLocation
import ru.quarevio.PaywallDetails
import ru.quarevio.PaywallDetailsState
import ru.quarevio.PaywallDetailsState.PaywallButton
import ru.quarevio.PaywallNavigator
import ru.quarevio.PaywallRouter
import ru.quarevio.PresetPurchase
import ru.quarevio.PresetRepository
import ru.quarevio.PreviousPresetPaywallArgs
import ru.quarevio.ViewEvent
import ru.quarevio.client.features.paywalldetails.viewmodel.PaywallDetailsViewModel
import ru.quarevio.client.repositories.orders.data.preset.PaywallTypeV2
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType

@RunWith(RobolectricTestRunner::class)
class PaywallDetailsViewModelTest {
    private val routes = mutableListOf<String>()
    private val events = mutableListOf<ViewEvent>()
    private var details = PaywallDetails("o1", "No. 5", preset = PaywallDetails.Preset(title = "Cleaning", buttonText = "Buy for 990"))
    private var purchase = CompletableDeferred<PresetPurchase>()
    private val repository = object : PresetRepository {
        override suspend fun loadDetails(presetId: Long) = details
        override suspend fun isOrderAllowed() = false
        override suspend fun createOrder(presetId: Long, orderId: String?) = purchase.await()
    }
    private val router = object : PaywallRouter {
        override val navigator = object : PaywallNavigator {
            override fun openLink(url: String) {}
            override fun openChooseTime(presetId: Long) { routes += "time $presetId" }
            override fun openPersonalData(url: String) { routes += "pay $url" }
            override fun updateQuery(query: String) {}
        }
        override var fragmentManagerRef: WeakReference<FragmentManager>? = null
        override fun goBack() { routes += "back" }
        override fun closePreset(orderId: Long) {}
        override fun openPresetInfo(orderId: Long, paywallType: PaywallType, isSkipAllowed: Boolean) {}
        override fun completePaywall(screenResult: Long) { routes += "complete $screenResult" }
    }

    private fun open(type: PaywallType, from: FromSection = FromSection.PRESET_PAYWALL): PaywallDetailsViewModel {
        val viewModel = PaywallDetailsViewModel(
            ApplicationProvider.getApplicationContext<MainApplication>().errorTracker,
            router,
            PreviousPresetPaywallArgs(8, type, from),
            repository,
            object : AnalyticsTracker {
                override fun track(event: ClickhouseEvent) {}
            },
            AndroidResourceProvider(RuntimeEnvironment.getApplication()),
        )
        viewModel.eventsObservable.observeForever { events += it }
        viewModel.initializeState(null)
        idle()
        return viewModel
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val PaywallDetailsViewModel.state: PaywallDetailsState get() = stateObservable.value!!

    @Test
    fun buyButtonOnlyForAnUnorderedPresetOfAnAllowedPaywall() {
        assertEquals(PaywallButton.Action("Buy for 990", "No. 5", "", false), open(PaywallType.V2).state.pricing!!.button)
        assertEquals(PaywallButton.Hidden, open(PaywallType.DEFAULT).state.pricing!!.button)
        assertEquals(PaywallButton.Hidden, open(PaywallType.V3_VILKA, FromSection.PRESET_INFO_LANDING).state.pricing!!.button)

        details = details.copy(location = OrderLocation(orderId = "o1"))
        assertEquals(PaywallButton.Hidden, open(PaywallType.V2).state.pricing!!.button)
    }

    @Test
    fun tutorPaywallWithoutAConsentItemStillShowsItsSubmitLabel() {
        details = details.copy(
            extra = PaywallDetails.Extra(
                type = PaywallTypeV2.REPETITOR,
                section = PaywallDetails.Section(personalData = PaywallDetails.PersonalData(items = listOf(PaywallDetails.PersonalDataItem("phone", "Call me", "+7")))),
            )
        )
        val button = open(PaywallType.V3_VILKA).state.pricing!!.button as PaywallButton.Label
        assertEquals("", button.consent)
    }

    @Test
    fun backIsIgnoredWhileOrderingAndTheV3PaywallOpensThePaymentPage() {
        val viewModel = open(PaywallType.V3_VILKA)
        viewModel.onBuyButtonClicked()
        idle()
        viewModel.onBackPressed()
        assertEquals(emptyList<String>(), routes)

        purchase.complete(PresetPurchase("o1", "https://pay.example.org/o1"))
        idle()
        assertEquals(listOf("complete 8", "pay https://pay.example.org/o1"), routes)
        assertFalse(viewModel.state.pricing!!.isLoading)
    }

    @Test
    fun failedOrderShowsTheAlertAndBackWorksAgain() {
        val viewModel = open(PaywallType.V2)
        viewModel.onBuyButtonClicked()
        idle()
        purchase.completeExceptionally(IllegalStateException("refused"))
        idle()
        assertTrue(events.any { it is AlertData })
        viewModel.onBackPressed()
        assertEquals(listOf("back"), routes)
    }
}
