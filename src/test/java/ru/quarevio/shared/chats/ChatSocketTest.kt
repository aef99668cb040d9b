/*
 * Runs the chat socket against a test backend and chat socket server and checks the connection
 * states it reports: a token the backend never issued leaves the socket disconnected and never
 * ready, and stopping the server after the socket is ready turns it back to disconnected. Each
 * test builds a handler through socketHandler and connects it with a listener that queues every
 * reported state. Timed polls then read that queue, so assertions see states in the order the
 * socket reported them. Each test disconnects its socket, and stop shuts down both servers
 * afterwards.
 */
package ru.quarevio.shared.chats

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.ConnectionListener
import ru.quarevio.ConnectionState
import ru.quarevio.ConnectivityMonitor
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.SocketHeadersProvider
import ru.quarevio.OkHttpSocketClient
import ru.quarevio.RequestContext
import ru.quarevio.SubscriptionClient
import ru.quarevio.SubscriptionRequest
import ru.quarevio.SubscriptionRequestEvent
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent
import ru.quarevio.shared.chats.engine.RetryQueue
import ru.quarevio.shared.chats.engine.SocketConnectionManagerImpl
import ru.quarevio.shared.chats.engine.SocketHandlerImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.ChatSocketServer
import server.OrderRecord

@RunWith(RobolectricTestRunner::class)
class ChatSocketTest {
    private val backend = BackendServer.start()
    private val socketServer = ChatSocketServer(backend.state).start()
    private val network = TestNetwork(backend.url)
    /**
     * Registers an account in the backend state; its id is the owner of order 41 and the subject
     * of the token issued in the ready test.
     */
    private val client = backend.state.accounts.account(phone = "79005550003", name = "Lena")
    private val chatState = backend.state.chats
    /**
     * Registers chat 41 and stores an order record 41 owned by the client account, so the chat's
     * order belongs to the account the socket authenticates as.
     */
    private val tutor = chatState.chat(41, "Tutor Oleg").also { backend.state.data.orders.orders[41] = OrderRecord(41, client.id) }
    private val errors = LinkedBlockingQueue<Throwable>()
    /**
     * Collects every non-null error the socket reports; awaitReady puts them in its failure
     * message when the socket never gets ready.
     */
    private val reporter = object : ErrorReporter { override fun report(error: Throwable?) { error?.let(errors::add) } }
    /**
     * Filled by onConnectionStateChanged and drained only by timed polls in the tests.
     */
    private val states = LinkedBlockingQueue<ConnectionState>()
    private val listener = object : SubscriptionClient.Listener {
        override fun onNotification(event: NotificationDataEvent) {}
        override fun onConnectionStateChanged(state: ConnectionState) { states += state }
    }

    private fun handler(token: String) = socketHandler(socketServer, network, reporter, token)

    @After
    fun stop() {
        socketServer.stop()
        backend.stop()
    }

    /**
     * Polls in 100 ms slices until a Ready state arrives or 5 seconds pass. States before Ready
     * are taken off the queue and dropped, so a later poll sees only states reported after Ready.
     */
    private fun awaitReady() {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            if (states.poll(100, TimeUnit.MILLISECONDS) == ConnectionState.Ready) return
        }
        throw AssertionError("The socket never became ready; errors: $errors")
    }

    @Test
    fun socketWithoutAValidTokenNeverGetsReady() {
        val socket = handler("forged")
        socket.connect("forged", listener)

        // The first reported state must be Disconnected within one second; a null from a timed-out
        // poll also fails the equality.
        assertEquals(ConnectionState.Disconnected, states.poll(1, TimeUnit.SECONDS))
        // Gives a late Ready half a second to arrive before the whole queue is scanned for it.
        Thread.sleep(500)
        assertTrue(states.none { it == ConnectionState.Ready })
        assertTrue(!socket.isReady)
        socket.disconnect(listener)
    }

    @Test
    fun droppedSocketShowsAsDisconnectedAndNotReady() {
        // A token the backend itself issued for the CLIENT role and this account, so the server
        // accepts the Authorization header built from it.
        val token = backend.state.issueToken("CLIENT", client.id).token
        val socket = handler(token)
        socket.connect(token, listener)
        awaitReady()

        // awaitReady already drained the queue up to Ready, so the next state polled is the one
        // caused by the server going away.
        socketServer.stop()
        assertEquals(ConnectionState.Disconnected, states.poll(5, TimeUnit.SECONDS))
        assertTrue(!socket.isReady)
        socket.disconnect(listener)
    }
}

/** The chat socket joined as the chats' caller joins it, authorized with [token]. */
internal fun socketHandler(socketServer: ChatSocketServer, network: TestNetwork, reporter: ErrorReporter, token: String): SocketHandlerImpl {
    // Always reports the network as connected and tells each listener at once that it is
    // available, so the manager never waits for connectivity.
    val online = object : ConnectivityMonitor {
        override fun isConnected() = true
        override fun addListener(listener: ConnectionListener) = listener.setNetworkAvailable(true)
    }
    // Every connection attempt sends the token with the "JWT " prefix in the Authorization header.
    val headers = SocketHeadersProvider { mapOf("Authorization" to "JWT $token") }
    val manager = SocketConnectionManagerImpl(OkHttpSocketClient(), 200, socketServer.url, online, reporter, headers, network.tokens)
    // onResume is called before the handler is returned, so callers get a resumed handler they can
    // connect at once.
    return SocketHandlerImpl(RequestContext(), manager, reporter, RetryQueue(reporter)).apply { onResume() }
}

/** Waits until [socketServer] holds the new-message subscription of [orderId], which a message pushed to the order needs. */
internal fun awaitNewMessages(socketServer: ChatSocketServer, orderId: Long) {
    // Polls every 20 ms for up to 15 seconds. Once the deadline passes, check throws
    // IllegalStateException naming the order.
    val deadline = System.currentTimeMillis() + 15_000
    while ("messengerMessages" !in socketServer.subscriptions(orderId)) {
        check(System.currentTimeMillis() < deadline) { "The socket holds no new-message subscription of order $orderId" }
        Thread.sleep(20)
    }
}
