/*
 * Wires the real order repository, the order update use case and, in one test, the chat repository
 * and its socket handler to the test BackendServer and a ChatSocketServer. Every test instance
 * builds its own fields. A client token is issued for owner 9, order 601 is put on the backend
 * with a session id, and the same order is cached locally with Status10. ChangeEvent flows, the
 * repeat call and OrderListener callbacks are then checked against the backend record and the
 * repository.
 */
package ru.quarevio.client.usecases

import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.ChangeEvent
import ru.quarevio.Credential
import ru.quarevio.Order
import ru.quarevio.OrderInfo
import ru.quarevio.OrderListener
import ru.quarevio.OrderProcessDescription
import ru.quarevio.UserSession
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.core.components.network.onMainLooper
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.usecases.changeorderpublish.ChangeOrderPublishUseCaseImpl
import ru.quarevio.client.usecases.repeatorder.RepeatOrderUseCaseImpl
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.ChatMessageMapper
import ru.quarevio.ChatSocketListener
import ru.quarevio.ErrorReporter
import ru.quarevio.shared.chats.engine.RetryQueue
import ru.quarevio.shared.chats.engine.machinery.MachineryStateDispatcher
import ru.quarevio.shared.chats.repository.ChatConnectionMonitorImpl
import ru.quarevio.shared.chats.repository.ChatRepositoryImpl
import ru.quarevio.shared.chats.repository.datasource.InMemoryChatsCache
import ru.quarevio.shared.chats.repository.remote.ChatRemoteDataSourceImpl
import ru.quarevio.shared.chats.socketHandler
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.ChatSocketServer
import server.OrderRecord

/** Publish toggle, repeat and live updates of an order, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrderUseCasesTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val cache = InMemoryOrdersStorage()
    /**
     * The repository reads and writes the in-memory cache and fetches remote data through both the
     * legacy client and the plain network client.
     */
    private val orders = OrdersRepositoryImpl(cache, RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client))
    private val updates = OrderUpdateUseCase(orders)
    /**
     * Owner id 9 matches the user the token in init is issued for, and the session id is what the
     * repeat test expects to carry over.
     */
    private val record = OrderRecord(601, "9").also {
        it.sessionId = "session-1"
        backend.state.data.orders.orders[it.id] = it
    }

    init {
        val token = backend.state.issueToken("CLIENT", "9")
        // The token is stored with a "JWT " prefix; the publish test strips the prefix again
        // before passing the token to the socket handler.
        network.credentials.save(Credential("JWT ${token.token}", JwtCredentialType.CLIENT))
        cache.upsertOrder(Order("601", OrderStatus.Status10, sessionId = "session-1"))
    }

    @After
    fun stop() = backend.stop()

    /**
     * Builds an OrderInfo with the given status and publish flag; the other fields are fixed
     * values the tests do not check.
     */
    private fun info(status: String, published: Boolean) =
        OrderInfo(status, "status $status", false, OrderProcessDescription("t", "c", published, true, null), 0, false, null, emptyList())

    @Test
    fun publishToggleWaitsForTheOrdersNewStateOverTheChatSocket() = onMainLooper { coroutineScope {
        val socketServer = ChatSocketServer(backend.state).start()
        val chat = backend.state.chats.chat(record.id, "Tutor Anna")
        val reporter = object : ErrorReporter { override fun report(error: Throwable?) {} }
        val token = (network.credentials.load()!!.token).removePrefix("JWT ")
        val chats = ChatRepositoryImpl(
            InMemoryChatsCache(), ChatRemoteDataSourceImpl(network.client), socketHandler(socketServer, network, reporter, token),
            ChatConnectionMonitorImpl(reporter), ChatMessageMapper(), reporter, RetryQueue(reporter), MachineryStateDispatcher(),
        )
        val useCase = ChangeOrderPublishUseCaseImpl(network.client, updates)
        // Taking one event first makes sure the flow has emitted before any toggle; the collector
        // later sees that current Reset again as its first event.
        withTimeout(5000) { useCase.eventFlow.first() }
        try {
            chats.addListeners(ChatSocketListener(order = updates))
            chats.connect(chat.id, "601", false)
            // The test polls the socket server until the order's status subscription appears, so
            // the new state can reach the listener over the socket.
            withTimeout(5000) { while ("subscribeOnOrderStatus" !in socketServer.subscriptions(601)) delay(20) }

            val events = CopyOnWriteArrayList<ChangeEvent>()
            // UNDISPATCHED starts collecting before changeOrderPublishState is called, so no event
            // is missed.
            val collector = launch(start = CoroutineStart.UNDISPATCHED) { useCase.eventFlow.collect { events += it } }
            useCase.changeOrderPublishState(601, false)
            // Three events are expected: the current Reset, Pending while the change is waited on,
            // and Reset once the new state arrives over the chat socket.
            withTimeout(5000) { while (events.size < 3) delay(20) }
            collector.cancel()
            assertEquals(listOf(ChangeEvent.Reset, ChangeEvent.Pending, ChangeEvent.Reset), events)
            assertFalse(record.published)
        } finally {
            // Disconnecting and stopping the socket server in finally also happens when an
            // assertion fails.
            chats.disconnect()
            socketServer.stop()
        }
    } }

    @Test
    fun aRefusedToggleFailsAndLetsTheNextOneThrough() = runBlocking<Unit> {
        val useCase = ChangeOrderPublishUseCaseImpl(network.client, updates)
        val events = CopyOnWriteArrayList<ChangeEvent>()
        withTimeout(5000) { useCase.eventFlow.first() }
        val collector = launch { useCase.eventFlow.collect { events += it } }

        // Order 999 is not on the backend, so the request is refused; the Failed event keeps the
        // requested true as newPendingState.
        useCase.changeOrderPublishState(999, true)
        withTimeout(5000) { while (events.none { it is ChangeEvent.Failed }) delay(20) }
        assertTrue((events.first { it is ChangeEvent.Failed } as ChangeEvent.Failed).newPendingState)
        // The flow has to return to Reset after the failure before the next toggle is tried.
        withTimeout(5000) { while (events.last() !is ChangeEvent.Reset) delay(20) }

        useCase.changeOrderPublishState(601, false)
        // The second toggle, for an existing order, must go through; record.published turning
        // false shows it.
        withTimeout(5000) { while (record.published) delay(20) }
        collector.cancel()
    }

    @Test
    fun repeatMakesANewOrderFromTheSameSessionAndKeepsTheToken() = runBlocking<Unit> {
        // The session stub keeps the token given to setToken, so the test can see that repeating
        // stored one.
        val session = object : UserSession {
            var saved: String? = null
            override fun getUid() = "device-1"
            override fun hasToken() = saved != null
            override fun setToken(token: String) { saved = token }
        }

        // createRepeatOrder returns the new order's id, which is looked up in the backend map to
        // check the session id and owner copied from order 601.
        val newId = RepeatOrderUseCaseImpl(orders, network.client, session).createRepeatOrder(601)

        assertEquals("session-1", backend.state.data.orders.orders[newId]?.sessionId)
        assertEquals("9", backend.state.data.orders.orders[newId]?.ownerId)
        assertTrue(session.saved != null)
    }

    @Test
    fun liveUpdatesReloadOncePerVersionAndApplyTheStatus() {
        val heard = mutableListOf<String>()
        updates.addListener(object : OrderListener {
            override fun onOrderContentChanged(orderId: String, version: Long) { heard += "content $version" }
            override fun onOrderStatusChanged(orderId: String, orderInfo: OrderInfo) { heard += "status ${orderInfo.status}" }
        })
        val reloads = AtomicInteger()
        // The original GraphQL handler for order is wrapped, so each reload is counted and then
        // served as before.
        val order = backend.graphql["order"]!!.handler
        backend.graphql.register("order") { reloads.incrementAndGet(); order.handle(it) }
        // Changing the description on the backend lets the test see that a reload reached the
        // repository.
        record.description = "new text"

        // Version 5 is sent twice and then version 6; the listener must hear 5 and 6 once each,
        // while the backend must see only one reload.
        updates.onOrderContentChanged("601", 5)
        updates.onOrderContentChanged("601", 5)
        updates.onOrderContentChanged("601", 6)
        val end = System.currentTimeMillis() + 10_000
        // Idles the main looper until the use case stops updating or ten seconds pass.
        while (updates.isUpdating && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals("new text", orders.getOrders(listOf(601)).single().description)
        // Status 90 is applied without another reload, since the count stays at 1, and it shows up
        // as Status90 in the repository.
        updates.onOrderStatusChanged("601", info("90", published = false))

        assertEquals(listOf("content 5", "content 6", "status 90"), heard)
        assertEquals(1, reloads.get())
        assertEquals(OrderStatus.Status90, orders.getOrders(listOf(601)).single().status)
    }
}
