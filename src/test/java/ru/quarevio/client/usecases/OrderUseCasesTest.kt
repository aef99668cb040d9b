package ru.quarevio.client.usecases

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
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
import ru.quarevio.ChangeEvent
import ru.quarevio.Credential
import ru.quarevio.DataSource
import ru.quarevio.LoadResult
import ru.quarevio.LoadSource
import ru.quarevio.Order
import ru.quarevio.OrderInfo
import ru.quarevio.OrderListener
import ru.quarevio.OrderProcessDescription
import ru.quarevio.UserSession
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.usecases.changeorderpublish.ChangeOrderPublishUseCaseImpl
import ru.quarevio.client.usecases.repeatorder.RepeatOrderUseCaseImpl
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.ChatMessageMapper
import ru.quarevio.ConnectionListener2Bundle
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
    private val orders = CachedOrders()
    private val updates = OrderUpdateUseCase(orders)
    private val record = OrderRecord(601, "9").also {
        it.sessionId = "session-1"
        backend.state.data.orders.orders[it.id] = it
    }

    init {
        val token = backend.state.issueToken("CLIENT", "9")
        network.credentials.save(Credential("JWT ${token.token}", JwtCredentialType.CLIENT))
        orders.cache.upsertOrder(Order("601", OrderStatus.Status10, sessionId = "session-1"))
    }

    @After
    fun stop() = backend.stop()

    private fun info(status: String, published: Boolean) =
        OrderInfo(status, "status $status", false, OrderProcessDescription("t", "c", published, true, null), 0, false, null, emptyList())

    @Test
    fun publishToggleWaitsForTheOrdersNewStateOverTheChatSocket() = runBlocking<Unit> {
        val socketServer = ChatSocketServer(backend.state).start()
        val chat = backend.state.chats.chat(601, "Tutor Anna").also { backend.state.chats.orderOwners[601] = "9" }
        val reporter = object : ErrorReporter { override fun report(error: Throwable?) {} }
        val token = (network.credentials.load()!!.token).removePrefix("JWT ")
        val chats = ChatRepositoryImpl(
            InMemoryChatsCache(), ChatRemoteDataSourceImpl(network.client), socketHandler(socketServer, network, reporter, token),
            ChatConnectionMonitorImpl(reporter), ChatMessageMapper(), reporter, RetryQueue(reporter), MachineryStateDispatcher(),
        )
        val useCase = ChangeOrderPublishUseCaseImpl(network.client, updates)
        withTimeout(5000) { useCase.eventFlow.first() }
        try {
            chats.addListeners(ConnectionListener2Bundle(order = updates))
            chats.connect(chat.id, "601", false)
            withTimeout(5000) { while (socketServer.subscriptionCount < 3) delay(20) }

            val events = CopyOnWriteArrayList<ChangeEvent>()
            val collector = launch(start = CoroutineStart.UNDISPATCHED) { useCase.eventFlow.collect { events += it } }
            useCase.changeOrderPublishState(601, false)
            withTimeout(5000) { while (events.size < 3) delay(20) }
            collector.cancel()
            assertEquals(listOf(ChangeEvent.Reset, ChangeEvent.Pending, ChangeEvent.Reset), events)
            assertFalse(record.published)
        } finally {
            chats.disconnect()
            socketServer.stop()
        }
    }

    @Test
    fun aRefusedToggleFailsAndLetsTheNextOneThrough() = runBlocking<Unit> {
        val useCase = ChangeOrderPublishUseCaseImpl(network.client, updates)
        val events = CopyOnWriteArrayList<ChangeEvent>()
        withTimeout(5000) { useCase.eventFlow.first() }
        val collector = launch { useCase.eventFlow.collect { events += it } }

        useCase.changeOrderPublishState(999, true)
        withTimeout(5000) { while (events.none { it is ChangeEvent.Failed }) delay(20) }
        assertTrue((events.first { it is ChangeEvent.Failed } as ChangeEvent.Failed).newPendingState)
        withTimeout(5000) { while (events.last() !is ChangeEvent.Reset) delay(20) }

        useCase.changeOrderPublishState(601, false)
        withTimeout(5000) { while (record.published) delay(20) }
        collector.cancel()
    }

    @Test
    fun repeatMakesANewOrderFromTheSameSessionAndKeepsTheToken() = runBlocking<Unit> {
        val session = object : UserSession {
            var saved: String? = null
            override fun getUid() = "device-1"
            override fun hasToken() = saved != null
            override fun setToken(token: String) { saved = token }
        }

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

        updates.onOrderContentChanged("601", 5)
        updates.onOrderContentChanged("601", 5)
        updates.onOrderContentChanged("601", 6)
        updates.onOrderStatusChanged("601", info("90", published = false))

        assertEquals(listOf("content 5", "content 6", "status 90"), heard)
        assertEquals(listOf(601L, 601L), orders.reloads)
        assertEquals(OrderStatus.Status90, orders.cache.getOrders(listOf(601)).single().status)
    }

    /** The orders repository's requests these use cases make, answered from the real cache. */
    private class CachedOrders : OrdersRepository {
        val cache = InMemoryOrdersStorage()
        val reloads = mutableListOf<Long>()

        @Suppress("UNCHECKED_CAST")
        override fun <T> subscribeTo(dataSource: LoadSource<out T>, consumer: (LoadResult<out T>) -> Unit) {
            when (dataSource) {
                is DataSource.CachedPresetRequest -> {
                    val order = cache.getOrders(listOf(dataSource.orderId.toLong())).firstOrNull()
                    consumer((if (order != null) LoadResult.Success(order) else LoadResult.Empty) as LoadResult<T>)
                }
                is DataSource.ParseOrderAction -> {
                    reloads += dataSource.orderId
                    consumer(LoadResult.Empty)
                }
                is DataSource.UpdateOrderAction -> cache.updateOrderStatus(dataSource.id, dataSource.info)
                else -> Unit
            }
        }

        override fun dropOrder(orderId: Long) {}
        override suspend fun loadOrder(id: Long) = TODO()
        override suspend fun refreshOrder(id: Long) = TODO()
        override suspend fun loadActualizeBlock(orderId: Long) = TODO()
        override suspend fun actualizeCard(orderId: Long, type: ru.quarevio.client.repositories.orders.data.OrderActualizeCardType) = TODO()
        override suspend fun countOrders(clientType: Int) = TODO()
        override suspend fun removeOrderFile(orderId: Long, fileId: Long) = TODO()
        override suspend fun getFileUrl(orderId: Long, fileId: String) = TODO()
        override fun clearCache() = TODO()
        override val hasOrders get() = TODO()
        override val hasActiveOrders get() = TODO()
        override fun reset() = TODO()
        override fun save(ids: Set<String>) = TODO()
        override fun loadSaved() = TODO()
        override fun resetOrder(orderId: Long) = TODO()
        override suspend fun removeOrder(orderId: Long) = TODO()
        override val ordersFlow get() = MutableStateFlow(emptyList<Order>())
        override fun saveOrders(orders: List<Order>) = TODO()
        override fun getOrders(ids: List<Long>) = TODO()
        override fun contains(id: Long) = TODO()
    }
}
