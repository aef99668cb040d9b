package ru.quarevio.client.modules.order

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.SkeletonFragment
import ru.quarevio.client.R
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import ru.quarevio.client.modules.order.OrderScreens.openFromMyOrders
import ru.quarevio.client.modules.order.OrderScreens.row
import ru.quarevio.client.modules.order.OrderScreens.response
import ru.quarevio.client.modules.order.OrderScreens.waitFor
import ru.quarevio.client.modules.order.OrderScreens.waitUntil
import ru.quarevio.client.modules.order.view.OrderFragment
import ru.quarevio.client.modules.order.view.OrderTabView
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import server.WizardSession
import server.wizard

/**
 * The order screen as the client opens it from my orders: its tabs open on the order's responses, the stand-in's
 * chats of the order, and a specialist's new message on the socket shows there.
 */
@RunWith(RobolectricTestRunner::class)
class OrderScreenTest : OrderScreenBackendTest() {

    @Test
    fun anOrderOpensOnItsResponsesAndASpecialistsNewMessageShowsThere() {
        val client = backend.state.accounts.account(phone = "79005550181", name = "Olga")
        val order = OrderScreens.order(backend, client.id)
        val chat = backend.state.chats.chat(order.id, "Plumber Ivan")
        backend.state.chats.message(chat, chat.specialistId, "I can fix the tap")

        val activity = openFromMyOrders(backend, client.id, order.id)
        waitFor { activity.findViewById<OrderTabView>(R.id.order_tabs)?.takeIf { it.isVisible } }
        fun lastMessage() = response(activity).findViewById<TextView>(R.id.item_response_message).text.toString()
        assertEquals("I can fix the tap", lastMessage())
        // No specialist is hidden from the order: its list offers no more of them (that row loads more as it shows).
        val list = activity.findViewById<RecyclerView>(R.id.responses_recycler).adapter!!
        assertTrue((0 until list.itemCount).none { list.getItemViewType(it) == ResponsesItem.Type.SHOW_MORE.viewType })

        // This order's own new-messages subscription (a closed test's session may still hold its own).
        waitUntil { "messengerMessages" in socket.subscriptions(order.id) }
        backend.state.chats.message(chat, chat.specialistId, "Tomorrow at ten?")
        waitFor { lastMessage().takeIf { it == "Tomorrow at ten?" } }
    }

    @Test
    fun theWizardsNewOrderShowsItsTitleAndNoResponsesUntilASpecialistsResponseJoins() {
        val client = backend.state.accounts.account(phone = "79005550182", name = "Olga")
        val session = WizardSession("wizard-order").also { it.serviceId = 103 }
        val orderId = backend.state.wizard.createOrder(session, backend.state.data.orders, client.id).id.toLong()

        val activity = openFromMyOrders(backend, client.id, orderId)
        val title = waitFor { activity.findViewById<TextView>(R.id.order_toolbar_title)?.takeIf { it.isShown } }
        assertEquals("Ремонт квартир", title.text.toString())
        val screen = activity.supportFragmentManager.findFragmentByTag(OrderFragment.TAG)!!
        waitUntil { screen.childFragmentManager.fragments.none { it is SkeletonFragment } }

        // Its joinings and new messages: a response that joins before the joinings subscription is not pushed.
        waitUntil { socket.subscriptions(orderId).containsAll(listOf("subscribeOnChatJoinings", "messengerMessages")) }
        val chat = backend.state.chats.chat(orderId, "Plumber Ivan")
        backend.state.chats.message(chat, chat.specialistId, "I can come tomorrow")
        assertEquals("I can come tomorrow", response(activity).findViewById<TextView>(R.id.item_response_message).text.toString())
    }

    @Test
    fun aSpecialistOfTheOrdersCityOpensFromItsTabAndBackReturnsToTheOrder() {
        val client = backend.state.accounts.account(phone = "79005550183", name = "Olga")
        val order = OrderScreens.order(backend, client.id)

        val activity = openFromMyOrders(backend, client.id, order.id)
        val tabs = waitFor { activity.findViewById<OrderTabView>(R.id.order_tabs)?.takeIf { it.isVisible } }
        ArrayList<View>().also { tabs.findViewsWithText(it, "Specialists", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        val list = waitFor { activity.findViewById<RecyclerView>(R.id.listing_content)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        waitFor { (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { row(list, it) as? LinearLayout } }.getChildAt(0).performClick()
        waitFor { activity.currentFragment as? ProfileFragment }

        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.currentFragment as? OrderFragment }
    }
}
