/*
 * Opens the preset screen of order 45 through OrderResponsesNavigator inside AppActivity and
 * checks its prices, ordering and payment retry, price-info navigation and calls message. Backend
 * data and the saved city are prepared in the init block, which runs after AppBackendTest's
 * constructor has created the backend. Helpers read the view tree: they collect visible texts,
 * click a view by its text and find the showing retry dialog. The purchased flag is read back
 * through the fragment's saved instance state.
 */
package ru.quarevio.client.feature.preset

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.City
import ru.quarevio.OrderResponsesNavigator
import ru.quarevio.PresetId
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.feature.preset.view.PresetFragment
import ru.quarevio.client.features.presetdetails.view.PresetDetailsFragment
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.activities.AppActivityDriver.signIn
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import server.OrderRecord
import server.PresetOffer
import server.presets

/** The preset screen of order 45 in AppActivity, over the app's preset dependencies and the backend stand-in's preset. */
@RunWith(RobolectricTestRunner::class)
class PresetScreenTest : AppBackendTest() {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val offer: PresetOffer
    private lateinit var host: AppCompatActivity

    /**
     * Order 45 belongs to "9" with address "Lenina 1", and its offer has preset id 12, price 990,
     * one option and an info text; the city name later appears in the order description.
     */
    init {
        backend.state.data.orders.orders[45] = OrderRecord(45, "9").apply { address = "Lenina 1" }
        offer = backend.state.presets.offer(45, 12, "Cleaning", price = 990).apply { options += "Windows"; infoText = "Two cleaners" }
        app.appComponent.cityStorage().saveCity(City("43", "Kazan"))
    }

    /** The preset screen as the order's responses open it from the preset's card, in AppActivity. */
    private fun open(): PresetFragment {
        signIn(backend, "9")
        val activity = AppActivityDriver.open()
        host = activity
        // The order-router lambda throws if it is ever called, and the activity lambda gives the
        // navigator its host.
        OrderResponsesNavigator(45, { error("the preset needs no order router") }, { activity }).openPresetDetails(45)
        return waitFor { activity.currentFragment as? PresetFragment }
    }

    /**
     * Collects texts depth-first and skips any invisible or gone view together with its subtree.
     * For the prices list this yields ["Cleaning", "Two cleaners", "Windows"].
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Saves the fragment's state into a fresh Bundle and reads the purchased flag from it.
     */
    private fun PresetFragment.purchased() = Bundle().also(::onSaveInstanceState).getBoolean("arg_is_preset_purchased")

    /**
     * Null unless the last child fragment is a DialogFragment whose dialog is showing.
     */
    private fun retryDialog(fragment: PresetFragment): Dialog? =
        (fragment.childFragmentManager.fragments.lastOrNull() as? DialogFragment)?.dialog?.takeIf { it.isShowing }

    private fun click(root: View, text: String) {
        fun find(view: View): View? = when (view) {
            is TextView -> view.takeIf { it.text.toString() == text }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // Finds the first TextView with exactly this text, depth-first, and throws
        // IllegalStateException if there is none. It then climbs parents until it reaches a
        // clickable view, so a row whose label is not clickable itself gets the click.
        var view = checkNotNull(find(root)) { "No $text" }
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    @Test
    fun showsThePresetAndAnUnpaidOrderOffersRetryUntilItIsPaid() {
        val fragment = open()
        val root = fragment.requireView()
        val list = root.findViewById<RecyclerView>(R.id.preset_prices_recycler)
        // Two rows in the prices list before the texts are read.
        awaitMainUntil { list.childCount == 2 }
        assertEquals(listOf("Cleaning", "Two cleaners", "Windows"), texts(list))
        assertEquals("990 RUB", root.findViewById<TextView>(R.id.preset_order_total_price_tv).text.toString())

        // The backend records the order but not a payment, so the screen shows the retry dialog
        // and stays unpurchased.
        click(root, "Order")
        awaitMainUntil { retryDialog(fragment) != null }
        assertTrue(offer.ordered)
        assertEquals(false, offer.paid)
        assertEquals(false, fragment.purchased())
        assertEquals(View.GONE, root.findViewById<View>(R.id.preset_order_success_title_tv).visibility)

        // Paid on the backend first, so the retry finds the payment.
        backend.state.presets.markPaid(45)
        click(retryDialog(fragment)!!.window!!.decorView, "Try again")
        awaitMainUntil { root.findViewById<View>(R.id.preset_order_success_title_tv).visibility == View.VISIBLE }
        // The city name "Kazan" from the init block followed by the order's address.
        assertEquals("Kazan Lenina 1", root.findViewById<TextView>(R.id.preset_order_description_tv).text.toString())
        assertEquals(true, fragment.purchased())
        // The price, the address, the done mark and its title each take their own rows.
        awaitMainUntil { !root.isLayoutRequested }
        val rows = listOf(R.id.preset_order_total_price_tv, R.id.preset_order_description_tv, R.id.preset_image_done, R.id.preset_order_success_title_tv)
            .map { root.findViewById<View>(it).run { top until bottom } }.sortedBy { it.first }
        // Rows sorted by top must not overlap: for 0 until 40 and 40 until 80, 39 < 40 passes.
        assertTrue(rows.toString(), rows.zipWithNext().all { (above, below) -> above.last < below.first })
    }

    @Test
    fun thePriceInfoOpensTheDetailsOfTheOrdersNumberedPreset() {
        open().requireView().findViewById<View>(R.id.preset_order_price_info_iv).performClick()
        val details = waitFor { (host as AppActivity).currentFragment as? PresetDetailsFragment }
        val arguments = details.requireArguments()
        @Suppress("DEPRECATION")
        assertEquals(listOf(PresetId(12)), arguments.keySet().map { arguments.get(it) })
    }

    @Test
    fun aPresetWithoutAPhoneSaysCallsAreNotAvailable() {
        val root = open().requireView()
        // A tap on the description tries a call, and the message is searched in every visible text
        // of the activity's window.
        root.findViewById<View>(R.id.preset_order_description_tv).performClick()
        awaitMainUntil { "Calls are not available on this device" in texts(host.window.decorView) }
    }
}
