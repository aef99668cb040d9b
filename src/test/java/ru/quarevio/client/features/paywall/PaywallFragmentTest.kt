/*
 * Opens an order's paywall for a preset offer in AppActivity through OrderResponsesNavigator. The
 * navigator gets a router factory that fails if called and a provider returning the test's
 * activity. Each test registers an order and an offer on the backend, signs in and opens the app.
 * It then checks the preset's title and price, its details page and jobs sheet, and buying. buy()
 * taps pay and confirms the dialog. The first purchase leaves the offer ordered but unpaid; after
 * markPaid, a second purchase shows the ordered title.
 */
package ru.quarevio.client.features.paywall

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.ConfirmOrderDialog
import ru.quarevio.JobsDescriptionFragment
import ru.quarevio.OrderResponsesNavigator
import ru.quarevio.ResponsesPreset
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.features.paywall.view.PaywallFragment
import ru.quarevio.client.features.paywalldetails.view.PaywallDetailsFragment
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.signIn
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.shared.clickhouse.data.PaywallType
import server.OrderRecord
import server.presets

/**
 * The paywall of an order, opened in AppActivity by the order responses' navigator: its preset and price, the preset's
 * info page, and buying, which stays unpaid until the test marks it paid on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallFragmentTest : AppBackendTest() {

    /**
     * Returns the paywall's RecyclerView, or null while it is not shown, which is why the waits
     * reach it through ?.
     */
    private fun AppActivity.paywallList() = findViewById<RecyclerView>(R.id.paywall_content)

    /** Taps the paywall's pay button and confirms in the dialog that asks first. */
    private fun AppActivity.buy() {
        // The pay button is found inside the list. The confirm dialog is then looked up in the
        // paywall fragment's child fragment manager under its TAG.
        paywallList().findViewById<View>(R.id.paywall_preset_pay).performClick()
        val paywall = currentFragment as PaywallFragment
        val dialog = waitFor { paywall.childFragmentManager.findFragmentByTag(ConfirmOrderDialog.TAG) as? ConfirmOrderDialog }
        // The dialog's description must match before the purchase is confirmed.
        assertEquals("Pay on the payment page", dialog.requireView().findViewById<TextView>(R.id.confirm_order_description).text.toString())
        dialog.requireView().findViewById<View>(R.id.confirm_order_button).performClick()
    }

    private fun AppActivity.title() = findViewById<TextView>(R.id.paywall_toolbar_title).text.toString()

    @Test
    fun thePresetsInfoPageLinksToItsPriceListWithTheJobsAndThePrice() {
        // Order 62 is owned by "9", the same id that signIn uses below.
        backend.state.data.orders.orders[62] = OrderRecord(62, "9")
        signIn(backend, "9")
        // Two options are added to the offer; the jobs sheet later shows them one per line.
        val offer = backend.state.presets.offer(62, 6, "Window cleaning", price = 3200).apply { options += "Window"; options += "Balcony door" }
        val activity = open()
        // The first lambda throws if the navigator asks for an order router, so the test fails if
        // opening the paywall needs one.
        OrderResponsesNavigator(62, { error("the paywall needs no order router") }, { activity })
            .openPresetPaywall("62", ResponsesPreset("6", offer.title, null, null, null), PaywallType.DEFAULT)
        // The details button opens PaywallDetailsFragment, whose jobs description opens a sheet
        // among the details' child fragments.
        waitFor { activity.paywallList()?.findViewById<View>(R.id.paywall_preset_details) }.performClick()

        waitFor { activity.findViewById<View>(R.id.paywall_details_jobs_description) }.performClick()
        val details = activity.currentFragment as PaywallDetailsFragment
        val sheet = waitFor { details.childFragmentManager.findFragmentByTag(JobsDescriptionFragment.TAG)?.view }
        assertEquals("Window\nBalcony door", sheet.findViewById<TextView>(R.id.jobs_description_options).text.toString())
        // A price of 3200 is shown with the RUB suffix.
        assertEquals("3200 RUB", sheet.findViewById<TextView>(R.id.jobs_description_price).text.toString())
    }

    @Test
    fun thePaywallShowsThePresetItsInfoAndBuyingLeavesTheOrderUnpaidUntilItIsPaid() {
        backend.state.data.orders.orders[61] = OrderRecord(61, "9")
        signIn(backend, "9")
        // infoText feeds the details subtitle, and confirmation holds the dialog's title,
        // description and button texts.
        val offer = backend.state.presets.offer(61, 5, "Window cleaning", price = 3200).apply {
            infoText = "Two windows, inside and out"
            confirmation = Triple("Order the cleaning?", "Pay on the payment page", "Order")
        }
        val activity = open()
        OrderResponsesNavigator(61, { error("the paywall needs no order router") }, { activity })
            .openPresetPaywall("61", ResponsesPreset("5", offer.title, null, null, null), PaywallType.DEFAULT)
        // Waits for the preset title, because the list fills only after the offer loads.
        waitFor { activity.paywallList()?.findViewById<TextView>(R.id.paywall_preset_title)?.takeIf { it.text == "Window cleaning" } }
        assertEquals("3200 RUB", activity.paywallList().findViewById<TextView>(R.id.paywall_preset_price).text.toString())

        // The preset's info page opens over the paywall, and its back leads to the paywall again.
        activity.paywallList().findViewById<View>(R.id.paywall_preset_details).performClick()
        val text = waitFor { activity.findViewById<TextView>(R.id.paywall_details_subtitle)?.takeIf { it.text.isNotEmpty() } }
        assertTrue(activity.currentFragment is PaywallDetailsFragment)
        assertEquals("Two windows, inside and out", text.text.toString())
        val toolbar = activity.findViewById<Toolbar>(R.id.paywall_details_toolbar)
        assertEquals("Window cleaning", toolbar.title.toString())
        // The toolbar's first ImageButton is tapped as its back button, which leads to the paywall
        // again.
        toolbar.children.filterIsInstance<ImageButton>().first().performClick()
        waitFor { activity.paywallList()?.findViewById<View>(R.id.paywall_preset_pay) }
        assertTrue(activity.currentFragment is PaywallFragment)

        activity.buy()
        // The backend marks the offer ordered while paid stays false, and the paywall keeps the
        // title "Choose a package".
        waitFor { offer.ordered.takeIf { it } }
        assertFalse(offer.paid)
        waitFor { activity.title().takeIf { it.isNotEmpty() } }
        assertEquals("Choose a package", activity.title())

        // Once the offer is marked paid on the backend, buying again must lead to the "Package
        // ordered" title.
        backend.state.presets.markPaid(61)
        Thread.sleep(600)
        activity.buy()
        waitFor { activity.title().takeIf { it == "Package ordered" } }
        // After the paid purchase, the toolbar's close item is visible.
        assertTrue(activity.findViewById<Toolbar>(R.id.paywall_toolbar).menu.findItem(R.id.paywall_close_menu_item).isVisible)
    }
}
