// The order screen in the activity that shows it (AppActivity is pending; a plain AppCompatActivity here, as the
// listing's screen test does). Run, it hung in the screen's frame callbacks (Choreographer under the paused looper)
// before its first assertion; it waits here until that is found. Not compiled.
package ru.quarevio.client.modules.order

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.Credential
import ru.quarevio.OrderContext
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.modules.order.view.OrderFragment
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.ChatSocketServer
import server.OrderRecord

/**
 * The order screen as the app makes it, in the activity it is shown in: its tabs open on the
 * order's responses, the stand-in's chats of the order, and a specialist's new message on the socket.
 */
@RunWith(RobolectricTestRunner::class)
class OrderScreenTest : AppBackendTest() {

    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Opens the order [orderId] of a signed-in client, as the app opens an order. */
    private fun openOrder(orderId: Long): AppCompatActivity {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val client = backend.state.accounts.account(phone = "7900555${orderId}0", name = "Olga")
        backend.state.data.orders.orders[orderId] = OrderRecord(orderId, client.id).apply { description = "Fix the tap" }
        MainApplication.PreferencesCredentialStore(app).save(Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT))
        app.userSession.setId(client.id.toInt())
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OrderFragment.newInstance(OrderContext(orderId)), OrderFragment.TAG).commitNow()
        return host
    }

    /** The last messages of the responses list's rows. */
    private fun responses(host: AppCompatActivity): List<String> {
        val list = host.findViewById<RecyclerView>(R.id.responses_recycler) ?: return emptyList()
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.item_response_message)?.text?.toString() }
    }

    @Test
    fun anOrderOpensOnItsResponsesAndASpecialistsNewMessageShowsThere() {
        val chat = backend.state.chats.chat(181, "Plumber Ivan")
        backend.state.chats.message(chat, chat.specialistId, "I can fix the tap")
        val host = openOrder(181)
        waitFor { responses(host) == listOf("I can fix the tap") }
        assertEquals(listOf("I can fix the tap"), responses(host))

        val end = System.currentTimeMillis() + 15_000
        while (socket.subscriptionCount < 1 && System.currentTimeMillis() < end) Thread.sleep(20)
        backend.state.chats.message(chat, chat.specialistId, "Tomorrow at ten?")
        waitFor { responses(host) == listOf("Tomorrow at ten?") }
        assertEquals(listOf("Tomorrow at ten?"), responses(host))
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
