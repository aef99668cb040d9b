package ru.quarevio.client.feature.preset

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Bundle
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AnalyticsTracker
import ru.quarevio.DialogBuilder
import ru.quarevio.EmptyDialogResult
import ru.quarevio.PresetContact
import ru.quarevio.PresetData
import ru.quarevio.PresetInteractor
import ru.quarevio.PresetMapper
import ru.quarevio.PresetOrderDetails
import ru.quarevio.PresetOrderRepository
import ru.quarevio.PresetOrderResult
import ru.quarevio.PresetScreen
import ru.quarevio.PresetStatus
import ru.quarevio.client.feature.preset.presenter.PresetPresenter
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.PaywallType

@RunWith(RobolectricTestRunner::class)
class PresetPresenterTest {
    private val screen = mutableListOf<String>()
    private val dialogs = mutableListOf<DialogBuilder>()
    private val tracked = mutableListOf<ClickhouseEvent>()
    private var created = false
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
        PresetData("12", PaywallType.DEFAULT, PresetOrderDetails("o5", "990", PresetStatus("Cleaning", null, null, null))),
        object : PresetOrderRepository {
            override suspend fun createOrder(presetId: String, orderId: String?) =
                PresetOrderResult(created, if (created) "N-5" else null, "Kazan", "Lenina 1")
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
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("progress true", "progress false"), screen)
        assertEquals(1, dialogs.size)
        assertTrue(tracked.last() is ClickhouseEvent.PresetOrderFailed)
        assertEquals(false, Bundle().also(presenter::onSaveInstanceState).getBoolean("arg_is_preset_purchased"))

        created = true
        presenter.onDialogResult("action_order_preset_fail_retry", EmptyDialogResult)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("created Kazan Lenina 1", screen.last())
        assertTrue(tracked.last() is ClickhouseEvent.PresetOrderCreated)
        assertEquals(true, Bundle().also(presenter::onSaveInstanceState).getBoolean("arg_is_preset_purchased"))
    }
}
