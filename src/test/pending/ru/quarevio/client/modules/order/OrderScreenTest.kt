// Not compiled; waits here. Opened as the client opens it (AppActivity, my orders, the order's row; OrderScreens.kt
// beside it). Found and mended: the hang was the order screen's skeleton sweep, restarted at each end with no duration
// (layout without its durations) and on hidden skeletons; Robolectric's unpaused choreographer moves the clock on at
// each frame the sweep asks for, so one idle of the main looper never ended (OrderScreens pauses the choreographer and
// runs frames by idleFor). An order opened from my orders had no tab (now the responses tab). Still failing: the
// responses tab's list stays empty (its presenter shows no chat rows of the order through the app's chats repository,
// where ResponsesPresenterTest, over its own repository, shows them): run, the stand-in saw the order loaded and
// showMoreProfiles asked, but no subscription on the chat socket and no chats; the chat and details tests through
// AppActivity wait on it.
package ru.quarevio.client.modules.order

import android.widget.TextView
import androidx.core.view.isVisible
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.order.OrderScreens.openFromMyOrders
import ru.quarevio.client.modules.order.OrderScreens.response
import ru.quarevio.client.modules.order.OrderScreens.waitFor
import ru.quarevio.client.modules.order.view.OrderTabView
import server.ChatSocketServer

/**
 * The order screen as the client opens it from my orders: its tabs open on the order's responses, the stand-in's
 * chats of the order, and a specialist's new message on the socket shows there.
 */
@RunWith(RobolectricTestRunner::class)
class OrderScreenTest : AppBackendTest() {

    @After
    fun leaveTheChats() {
        OrderScreens.close()
        AppActivityDriver.app.appComponent.chatDependencies().chatApi().disconnect()
    }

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

        val end = System.currentTimeMillis() + 15_000
        while (socket.subscriptionCount < 1 && System.currentTimeMillis() < end) Thread.sleep(20)
        backend.state.chats.message(chat, chat.specialistId, "Tomorrow at ten?")
        waitFor { lastMessage().takeIf { it == "Tomorrow at ten?" } }
    }

    companion object {
        private lateinit var socket: ChatSocketServer

        @JvmStatic
        @BeforeClass
        fun startSocket() {
            socket = ChatSocketServer(AppBackendTest.running.state).start()
            System.setProperty(MainApplication.CHAT_PROPERTY, socket.url)
        }

        @JvmStatic
        @AfterClass
        fun stopSocket() {
            socket.stop()
            System.clearProperty(MainApplication.CHAT_PROPERTY)
        }
    }
}
