/*
 * Drives PaywallDetailsViewModel over the app's own preset repository and credential store,
 * against the backend from AppBackendTest, for the preset offered on order 45. open() builds a
 * model for a given paywall type and source section, collects its view events, and waits until
 * pricing is loaded. The router records the time and payment navigation, goBack and
 * completePaywall. The tests check which paywalls get a buy button, that back is ignored while an
 * order is in flight, and that a failed order shows an alert.
 */
package ru.quarevio.client.features.paywalldetails

import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import android.os.Looper
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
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
import ru.quarevio.Credential
import ru.quarevio.PaywallDetailsState
import ru.quarevio.PaywallDetailsState.PaywallButton
import ru.quarevio.PaywallNavigator
import ru.quarevio.PaywallRouter
import ru.quarevio.PreviousPresetPaywallArgs
import ru.quarevio.ViewEvent
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.features.paywalldetails.viewmodel.PaywallDetailsViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.OrderRecord
import server.presets

/** The preset info page over the app's preset repository and the backend stand-in's preset offered for order 45. */
@RunWith(RobolectricTestRunner::class)
class PaywallDetailsViewModelTest : AppBackendTest() {
    /**
     * The cast fails unless the Robolectric application is MainApplication; errorTracker and
     * presetRepository() come from it.
     */
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val routes = mutableListOf<String>()
    /**
     * Collects every ViewEvent the model emits; the failure test looks for an AlertData among
     * them.
     */
    private val events = mutableListOf<ViewEvent>()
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

    init {
        backend.state.data.orders.orders[45] = OrderRecord(45, "9")
        // The confirmation's third element, "Buy for 990", becomes the buy button's text.
        backend.state.presets.offer(45, 12, "Cleaning", price = 990).confirmation = Triple("Order?", "Cleaning", "Buy for 990")
        // The token goes into the app's own preferences credential store, so the requests that
        // app.presetRepository() makes are authenticated for owner "9".
        MainApplication.PreferencesCredentialStore(app).save(Credential(backend.state.issueToken("CLIENT", "9").token, JwtCredentialType.CLIENT))
    }

    private fun open(type: PaywallType, from: FromSection = FromSection.PRESET_PAYWALL): PaywallDetailsViewModel {
        val viewModel = PaywallDetailsViewModel(
            app.errorTracker,
            router,
            PreviousPresetPaywallArgs(45, type, from),
            app.presetRepository(),
            object : AnalyticsTracker {
                override fun track(event: ClickhouseEvent) {}
            },
            AndroidResourceProvider(app),
        )
        // The observer is registered before initializeState, so events emitted during the first
        // load are not missed.
        viewModel.eventsObservable.observeForever { events += it }
        viewModel.initializeState(null)
        // A model counts as open once its pricing is non-null; each test reads pricing with !!
        // afterwards.
        awaitMainUntil { viewModel.stateObservable.value?.pricing != null }
        return viewModel
    }

    private val PaywallDetailsViewModel.state: PaywallDetailsState get() = stateObservable.value!!

    @Test
    fun buyButtonOnlyForAnUnorderedPresetOfAnAllowedPaywall() {
        assertEquals(PaywallButton.Action("Buy for 990", "45", "", false), open(PaywallType.V2).state.pricing!!.button)
        assertEquals(PaywallButton.Hidden, open(PaywallType.DEFAULT).state.pricing!!.button)
        assertEquals(PaywallButton.Hidden, open(PaywallType.V3_VILKA, FromSection.PRESET_INFO_LANDING).state.pricing!!.button)

        backend.state.presets.markPaid(45)
        assertEquals(PaywallButton.Hidden, open(PaywallType.V2).state.pricing!!.button)
    }

    @Test
    fun backIsIgnoredWhileOrderingAndTheV3PaywallOpensThePaymentPageOfTheUnpaidOrder() {
        val viewModel = open(PaywallType.V3_VILKA)
        viewModel.onBuyButtonClicked()
        viewModel.onBackPressed()
        assertEquals(emptyList<String>(), routes)

        // Both routes come asynchronously, so the test waits for two before it compares them in
        // order.
        awaitMainUntil { routes.size == 2 }
        assertEquals(listOf("complete 45", "pay /pay/preset-45"), routes)
        assertFalse(viewModel.state.pricing!!.isLoading)
        assertEquals(false, backend.state.presets.offers.getValue(45).paid)
    }

    @Test
    fun failedOrderShowsTheAlertAndBackWorksAgain() {
        val viewModel = open(PaywallType.V2)
        // The offer is removed after pricing has loaded, so the model shows the button but the
        // order request fails.
        backend.state.presets.offers.remove(45)
        viewModel.onBuyButtonClicked()
        awaitMainUntil { events.any { it is AlertData } }
        viewModel.onBackPressed()
        assertEquals(listOf("back"), routes)
    }
}
