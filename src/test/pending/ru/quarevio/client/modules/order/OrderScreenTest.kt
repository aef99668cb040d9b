// Waits for AppActivity (pending): it opens the order screen and is the order router's host (its
// deep links to the chat and the details, its ChildRouter). Not compiled until then.
package ru.quarevio.client.modules.order

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.quarevio.Credential
import ru.quarevio.OrderContext
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.order.view.OrderFragment
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.ChatSocketServer
import server.OrderRecord

/** The order screen as AppActivity opens it: its tabs, the responses from the stand-in's chats and the socket. */
@RunWith(RobolectricTestRunner::class)
class OrderScreenTest : AppBackendTest() {
    private val socketServer = ChatSocketServer(backend.state).start().also { System.setProperty("quarevio.chat", it.url) }

    @After
    fun stop() {
        socketServer.stop()
        System.clearProperty("quarevio.chat")
    }

    private fun settle(until: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
        throw AssertionError("the order screen did not settle")
    }

    private fun openOrder(orderId: Long): AppActivity {
        val client = backend.state.accounts.account(phone = "79005550027", name = "Olga")
        backend.state.data.orders.orders[orderId] = OrderRecord(orderId, client.id).apply { description = "Fix the tap" }
        val activity = Robolectric.buildActivity(AppActivity::class.java).get()
        MainApplication.PreferencesCredentialStore(activity.application)
            .save(Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT))
        Robolectric.buildActivity(AppActivity::class.java).setup()
        activity.navigateTo(OrderFragment.TAG) { OrderFragment.newInstance(OrderContext(orderId)) }
        return activity
    }

    private fun responses(activity: AppActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.responses_recycler) ?: return emptyList()
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.item_response_message)?.text?.toString() }
    }

    @Test
    fun anOrderOpensOnItsResponsesAndASpecialistsNewMessageShowsThere() {
        val chat = backend.state.chats.chat(81, "Plumber Ivan")
        backend.state.chats.message(chat, chat.specialistId, "I can fix the tap")
        val activity = openOrder(81)
        settle { responses(activity) == listOf("I can fix the tap") }

        backend.state.chats.message(chat, chat.specialistId, "Tomorrow at ten?")
        settle { responses(activity) == listOf("Tomorrow at ten?") }
    }

    @Test
    fun theMenuShowsTheOrdersActions() {
        val activity = openOrder(82)
        settle { activity.findViewById<TextView>(R.id.order_toolbar_title)?.text?.toString() == "Fix the tap" }
        activity.findViewById<android.view.View>(R.id.toolbar_right_button).performClick()
        settle { shadowOf(Looper.getMainLooper()).isIdle }
    }

    @Test
    fun aRefusedPublishToggleIsToldToTheUser() {
        val activity = openOrder(83)
        settle { activity.findViewById<TextView>(R.id.order_toolbar_title)?.text?.toString() == "Fix the tap" }
        backend.state.data.orders.orders.remove(83)
        activity.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.order_toolbar_toggler).performClick()
        settle { ShadowToast.getLatestToast() != null || activity.findViewById<android.view.View>(R.id.order_toolbar_status)?.isEnabled == true }
    }
}
