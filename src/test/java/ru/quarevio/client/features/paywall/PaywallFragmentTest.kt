package ru.quarevio.client.features.paywall

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.Credential
import ru.quarevio.PaywallArgs
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.paywall.view.PaywallFragment
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.OrderRecord
import server.presets

/** The paywall of an order, opened in AppActivity: its preset and price, and buying that stays unpaid until paid. */
@RunWith(RobolectricTestRunner::class)
class PaywallFragmentTest : AppBackendTest() {
    private fun settle(until: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
        throw AssertionError("the paywall did not settle")
    }

    @Test
    fun thePaywallShowsThePresetAndBuyingLeavesTheOrderUnpaidUntilItIsPaid() {
        backend.state.data.orders.orders[61] = OrderRecord(61, "9")
        MainApplication.PreferencesCredentialStore(RuntimeEnvironment.getApplication())
            .save(Credential(backend.state.issueToken("CLIENT", "9").token, JwtCredentialType.CLIENT))
        val offer = backend.state.presets.offer(61, "p5", "Window cleaning", price = 3200)
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        activity.navigateTo(PaywallFragment.TAG) {
            PaywallFragment().apply { arguments = BaseFragment.createArguments(PaywallArgs(61)) }
        }
        val list = { activity.findViewById<RecyclerView>(R.id.paywall_content) }
        settle { list()?.findViewById<TextView>(R.id.paywall_preset_title)?.text == "Window cleaning" }
        assertEquals("3200 RUB", list().findViewById<TextView>(R.id.paywall_preset_price).text.toString())

        list().findViewById<android.view.View>(R.id.paywall_preset_pay).performClick()
        settle { offer.ordered }
        assertFalse(offer.paid)
        settle { activity.findViewById<TextView>(R.id.paywall_toolbar_title).text.isNotEmpty() }
        assertEquals("Paywall screen title", activity.findViewById<TextView>(R.id.paywall_toolbar_title).text.toString())

        backend.state.presets.markPaid(61)
        Thread.sleep(600)
        list().findViewById<android.view.View>(R.id.paywall_preset_pay).performClick()
        settle { activity.findViewById<TextView>(R.id.paywall_toolbar_title).text.toString() == "Paywall screen title purchased" }
        assertTrue(activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.paywall_toolbar).menu.findItem(R.id.paywall_close_menu_item).isVisible)
    }
}
