package ru.quarevio.client.repositories.orders

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.Credential
import ru.quarevio.Order
import ru.quarevio.OrdersRequest
import ru.quarevio.RepositoryResult
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.core.components.network.onMainLooper
import ru.quarevio.client.repositories.orders.commands.InitSeamlessGraphQlCommand
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.OrdersFilter
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.shared.summary.command.PublishSummaryCommand
import server.BackendServer
import server.OrderRecord

/** The orders repository over the real cache and remote, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrdersRepositoryImplTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val remote = RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client)
    private val cache = InMemoryOrdersStorage()
    private val repository = OrdersRepositoryImpl(cache, remote)

    init {
        val token = backend.state.issueToken("CLIENT", "9")
        network.credentials.save(Credential("JWT ${token.token}", JwtCredentialType.CLIENT))
    }

    @After
    fun stop() = backend.stop()

    /** The results [request] calls back with until one comes from the server (or the first, if [fromServer] is false). */
    private fun <T> last(request: OrdersRequest<T>, fromServer: Boolean = true): RepositoryResult<T> = onMainLooper {
        val results = LinkedBlockingQueue<RepositoryResult<T>>()
        repository.execute(request) { results.put(it) }
        var result = results.poll(10, TimeUnit.SECONDS)
        if (fromServer) while (true) result = results.poll(300, TimeUnit.MILLISECONDS) ?: break
        result
    }

    private fun orders(filter: OrdersFilter): List<Order> =
        (last(OrdersRequest.OrdersFilterRequest(filter)) as RepositoryResult.Success).data

    @Test
    fun aNewOrderIsListedAndOnceCancelledMovesToHistory() {
        val started = InitSeamlessGraphQlCommand(5, false, "Tutor", null, null, "af-1", null, forceNew = true, gityId = "1")
        val session = onMainLooper { network.client.execute(started).data!!.wizardDescriptor }
        val orderId = onMainLooper { network.client.execute(PublishSummaryCommand(session)).data!!.orderId!! }

        val listed = orders(OrdersFilter.ACTUAL).single()
        assertEquals(orderId.toString(), listed.id)
        assertEquals(session, listed.sessionId)
        assertTrue(orders(OrdersFilter.ORDERS_HISTORY).isEmpty())

        onMainLooper { remote.cancelPresetOrder(orderId) }
        assertTrue(orders(OrdersFilter.ACTUAL).isEmpty())
        assertEquals(OrderStatus.Status90, orders(OrdersFilter.ORDERS_HISTORY).single().status)
        val loaded = last(OrdersRequest.LoadOrder(orderId.toString()), fromServer = false)
        assertEquals(OrderStatus.Status90, (loaded as RepositoryResult.Success).data.order.status)
    }

    @Test
    fun cancellingTwiceOrAnotherClientsOrderIsRefused() {
        backend.state.data.orders.orders[701] = OrderRecord(701, "9")
        backend.state.data.orders.orders[702] = OrderRecord(702, "10")
        onMainLooper { remote.cancelPresetOrder(701) }

        for (id in listOf(701L, 702L)) {
            val error = runCatching { onMainLooper { remote.cancelPresetOrder(id) } }.exceptionOrNull()
            assertTrue("$id: $error", error is UnsuccessfulResponseResultException)
        }
        assertEquals(10, backend.state.data.orders.orders[702]!!.status)
    }

    @Test
    fun aDuplicateIsAnOpenOrderOfTheSameServiceFromTheServerThenFromTheCache() {
        backend.state.data.orders.orders[801] = OrderRecord(801, "9").also { it.serviceId = 55 }
        backend.state.data.orders.orders[802] = OrderRecord(802, "9").also { it.serviceId = 66; it.status = 90 }

        assertEquals(801L, onMainLooper { repository.checkIfDuplicateOrderExists(55) })
        assertNull(onMainLooper { repository.checkIfDuplicateOrderExists(66) })

        orders(OrdersFilter.ALL)
        backend.stop()
        assertEquals(801L, onMainLooper { repository.checkIfDuplicateOrderExists(55) })
        assertNull(onMainLooper { repository.checkIfDuplicateOrderExists(66) })
    }

    @Test
    fun aPresetIsNotBoughtUnpaid() {
        backend.state.data.orders.orders[901] = OrderRecord(901, "9")

        val result = last(OrdersRequest.PurchasePresetForOrder(901, "preset-1"))

        assertTrue((result as RepositoryResult.Failure).error is UnsuccessfulResponseResultException)
    }
}
