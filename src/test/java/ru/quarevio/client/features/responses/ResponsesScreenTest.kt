/*
 * Drives the order's responses screen in an activity opened from my orders, reading its
 * RecyclerView rows by view type while the backend state changes under it. Each test sets
 * order.published and calls changed on the orders state to push a new status. It then waits for
 * the matching placeholder or offer row. waitFor and waitUntil come from OrderScreens: they keep
 * polling until their lambda yields a value or true. row returns null while the list is missing or
 * has no row of that type, so waitFor keeps trying.
 */
package ru.quarevio.client.features.responses

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.client.R
import ru.quarevio.client.feature.preset.view.PresetFragment
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import ru.quarevio.client.features.responses.view.ResponsesFragment
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.order.OrderScreenBackendTest
import ru.quarevio.client.modules.order.OrderScreens
import ru.quarevio.client.modules.order.OrderScreens.openFromMyOrders
import ru.quarevio.client.modules.order.OrderScreens.waitFor
import ru.quarevio.client.modules.order.OrderScreens.waitUntil
import server.presets

/**
 * The order's responses as the client opens them from my orders, over the order's status that the chat socket sends:
 * whether specialists see the order, and the preset offered for it.
 */
@RunWith(RobolectricTestRunner::class)
class ResponsesScreenTest : OrderScreenBackendTest() {

    /** The responses' row of [type], laid out, once the list shows one. */
    private fun AppActivity.row(type: ResponsesItem.Type): View? =
        findViewById<RecyclerView>(R.id.responses_recycler)?.let { list ->
            (0 until (list.adapter?.itemCount ?: 0)).firstOrNull { list.adapter!!.getItemViewType(it) == type.viewType }
                ?.let { OrderScreens.row(list, it) }
        }

    @Test
    fun anOrderShowsWhetherSpecialistsSeeItAndAHiddenOneOffersToShowItToThem() {
        val client = backend.state.accounts.account(phone = "79005550191", name = "Olga")
        val order = OrderScreens.order(backend, client.id)

        // The client owns the order, so it appears in their orders list, from which the screen is
        // opened.
        val activity = openFromMyOrders(backend, client.id, order.id)
        // The published placeholder first confirms the screen shows the order as visible, before
        // it is hidden.
        waitFor { activity.row(ResponsesItem.Type.ORDER_PUBLISHED_PLACEHOLDER) }

        order.published = false
        // Without changed, the new flag stays in server state only, and no status reaches the
        // screen.
        backend.state.data.orders.changed(order)
        val offer = waitFor { activity.row(ResponsesItem.Type.REQUEST_ADDITIONAL_RESPONSES) }
        waitFor { activity.row(ResponsesItem.Type.ORDER_HIDE_PLACEHOLDER) }
        // Tapping the offer's button asks the server to publish the order. waitUntil then checks
        // the server state, not the screen.
        offer.findViewById<View>(R.id.item_more_responses_button).performClick()
        waitUntil { order.published }
        waitFor { activity.row(ResponsesItem.Type.ORDER_PUBLISHED_PLACEHOLDER) }

        // The status the socket sent settled the change: hidden again, the offer can be taken again at once.
        order.published = false
        backend.state.data.orders.changed(order)
        // takeIf yields null while the button is disabled, so waitFor keeps polling until the
        // button is enabled.
        waitFor { activity.row(ResponsesItem.Type.REQUEST_ADDITIONAL_RESPONSES)?.findViewById<View>(R.id.item_more_responses_button)?.takeIf { it.isEnabled } }
    }

    @Test
    fun thePresetOfferedForAnOrderShowsAsItsCardWhoseTapOpensThePresetsScreen() {
        val client = backend.state.accounts.account(phone = "79005550192", name = "Olga")
        val order = OrderScreens.order(backend, client.id)
        // The offer's info text is set but not asserted on.
        backend.state.presets.offer(order.id, 12, "Cleaning", price = 990).infoText = "Two cleaners"

        val activity = openFromMyOrders(backend, client.id, order.id)
        val card = waitFor { activity.row(ResponsesItem.Type.PRESET_V3) }
        assertEquals("Cleaning", card.findViewById<TextView>(R.id.responses_preset_v3_title).text.toString())
        // The price 990 is shown with a currency suffix, as "990 RUB", both on the card and on the
        // presets screen.
        assertEquals("990 RUB", card.findViewById<TextView>(R.id.responses_preset_v3_description).text.toString())
        card.performClick()
        val preset = waitFor { activity.currentFragment as? PresetFragment }
        // takeIf rejects empty text, so waitFor keeps polling until the price is filled in.
        assertEquals("990 RUB", waitFor { preset.view?.findViewById<TextView>(R.id.preset_order_total_price_tv)?.text?.toString()?.takeIf(String::isNotEmpty) })
    }

    @Test
    fun loadingOverTheResponsesShowsTheProgressAndNotTheNotLoadedError() {
        val client = backend.state.accounts.account(phone = "79005550193", name = "Olga")
        val order = OrderScreens.order(backend, client.id)

        val activity = openFromMyOrders(backend, client.id, order.id)
        waitFor { activity.row(ResponsesItem.Type.ORDER_PUBLISHED_PLACEHOLDER) }
        // setLoading is called directly on the fragment found from the list view. The first row is
        // already shown, so loading starts over a loaded list.
        FragmentManager.findFragment<ResponsesFragment>(activity.findViewById(R.id.responses_recycler)).setLoading(true)
        // The two checks hold together: the not-loaded error stays hidden while the progress
        // indicator shows.
        assertFalse(activity.findViewById<View>(R.id.responses_fullscreen_error).isShown)
        assertTrue(activity.findViewById<View>(R.id.responses_progress).isShown)
    }
}
