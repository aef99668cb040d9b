package ru.quarevio.client.feature.preset

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Bundle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.AnalyticsTracker
import ru.quarevio.City
import ru.quarevio.CommandCallbackClient
import ru.quarevio.Credential
import ru.quarevio.DialogBuilder
import ru.quarevio.EmptyDialogResult
import ru.quarevio.FeatureConfig
import ru.quarevio.PresetContact
import ru.quarevio.PresetData
import ru.quarevio.PresetInteractor
import ru.quarevio.PresetMapper
import ru.quarevio.PresetOrderDetails
import ru.quarevio.PresetScreen
import ru.quarevio.PresetStatus
import ru.quarevio.WizardConfig
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.feature.preset.domain.PresetOrderRepositoryImpl
import ru.quarevio.client.feature.preset.presenter.PresetPresenter
import ru.quarevio.client.features.paywall.domain.PaywallInteractorImpl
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
class PresetPresenterTest {
    private val screen = mutableListOf<String>()
    private val dialogs = mutableListOf<DialogBuilder>()
    private val tracked = mutableListOf<ClickhouseEvent>()
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val app = ApplicationProvider.getApplicationContext<MainApplication>()

    init {
        backend.state.data.orders.orders[45] = OrderRecord(45, "9").apply { address = "Lenina 1" }
        backend.state.presets.offer(45, "12", "Cleaning", price = 990)
        network.credentials.save(Credential("JWT ${backend.state.issueToken("CLIENT", "9").token}", JwtCredentialType.CLIENT))
        app.appComponent.cityStorage().saveCity(City("43", "Kazan"))
    }

    @After
    fun stop() = backend.stop()

    private val view = object : PresetScreen {
        override fun setTitle(title: String?) {}
        override fun showItems(items: List<Any>) {}
        override fun showHeader(contact: PresetContact, note: String?, price: String?) {}
        override fun showSnackbar(messageRes: Int) {}
        override fun setOrderInProgress(inProgress: Boolean) { screen += "progress $inProgress" }
        override fun showDialog(dialog: DialogBuilder) { dialogs += dialog }
        override fun showOrderCreated(city: String?, address: String?) { screen += "created $city $address" }
    }
    private val presenter = PresetPresenter(
        view,
        object : PresetInteractor {
            override fun callPhone(phone: String?, onUnavailable: () -> Unit) {}
            override fun openChat(phone: String?) {}
            override fun openPresetInfo(presetId: Long, presetType: PaywallType) {}
        },
        PresetData("12", PaywallType.DEFAULT, PresetOrderDetails("45", "990", PresetStatus("Cleaning", null, null, null))),
        OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client)).let { orders ->
            PresetOrderRepositoryImpl(
                PaywallInteractorImpl(orders, CommandCallbackClient(network.client), FeatureConfig(app), WizardConfig()),
                orders, app.appComponent.cityStorage(),
            )
        },
        object : PresetMapper {},
        object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) { tracked += event }
        },
        ApplicationProvider.getApplicationContext<MainApplication>().errorTracker,
    )

    @Test
    fun refusedOrderOffersRetryAndOnlyACreatedOrderCountsAsPurchased() {
        presenter.onOrderClicked()
        awaitMainUntil { "progress false" in screen }
        assertEquals(listOf("progress true", "progress false"), screen)
        assertEquals(1, dialogs.size)
        assertTrue(tracked.last() is ClickhouseEvent.PresetOrderFailed)
        assertEquals(false, Bundle().also(presenter::onSaveInstanceState).getBoolean("arg_is_preset_purchased"))

        backend.state.presets.markPaid(45)
        presenter.onDialogResult("action_order_preset_fail_retry", EmptyDialogResult)
        awaitMainUntil { screen.last().startsWith("created") }
        assertEquals("created Kazan Lenina 1", screen.last())
        assertTrue(tracked.last() is ClickhouseEvent.PresetOrderCreated)
        assertEquals(true, Bundle().also(presenter::onSaveInstanceState).getBoolean("arg_is_preset_purchased"))
    }
}
