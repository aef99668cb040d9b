/*
 * Checks OrdersRepositoryImpl wired to an InMemoryOrdersStorage cache and a
 * RemoteOrdersDataSourceImpl that talks to a per-test BackendServer. The init block issues a
 * CLIENT token for user 9 and saves it as a JWT credential, so every request acts as that client.
 * Orders seeded with owner "9" are its own, and those with "10" belong to another client. Suspend
 * calls run through onMainLooper, and last() turns the callback-based execute into one result, by
 * default the one that comes from the server. Several tests stop the server midway to show what
 * the cache still answers on its own.
 */
package ru.quarevio.client.repositories.orders

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.ApiResult
import ru.quarevio.Credential
import ru.quarevio.DataSource
import ru.quarevio.LoadResult
import ru.quarevio.Order
import ru.quarevio.OrdersRequest
import ru.quarevio.RepositoryResult
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.core.components.network.onMainLooper
import ru.quarevio.client.repositories.orders.commands.InitSeamlessGraphQlCommand
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.OrdersFilter
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.shared.summary.command.PublishSummaryCommand
import server.ActualizeCard
import server.BackendServer
import server.OrderRecord

/** The orders repository over the real cache and remote, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrdersRepositoryImplTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    /**
     * Both clients come from the same TestNetwork, whose credential store the init block fills.
     */
    private val remote = RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client)
    private val cache = InMemoryOrdersStorage()
    private val repository = OrdersRepositoryImpl(cache, remote)

    init {
        // Owner id 9 is what makes an OrderRecord(…, "9") this client's own order in the tests.
        val token = backend.state.issueToken("CLIENT", "9")
        network.credentials.save(Credential("JWT ${token.token}", JwtCredentialType.CLIENT))
    }

    @After
    fun stop() = backend.stop()

    /** The result [request] calls back with from the server (or the first, if [fromServer] is false): a cached one comes within the call. */
    private fun <T> last(request: OrdersRequest<T>, fromServer: Boolean = true): RepositoryResult<T> = onMainLooper {
        // An answer delivered on the calling thread is the cached one given within the call; with
        // fromServer it is skipped, and only one from another thread is queued. poll gives null
        // after 10 seconds, which then fails the caller's cast.
        val results = LinkedBlockingQueue<RepositoryResult<T>>()
        val caller = Thread.currentThread()
        repository.execute(request) { if (!fromServer || Thread.currentThread() !== caller) results.put(it) }
        results.poll(10, TimeUnit.SECONDS)
    }

    private fun orders(filter: OrdersFilter): List<Order> =
        (last(OrdersRequest.OrdersFilterRequest(filter)) as RepositoryResult.Success).data

    @Test
    fun aNewOrderIsListedAndOnceCancelledMovesToHistory() {
        // This starts a wizard session; publishing its descriptor below turns it into an order the
        // backend lists for this client.
        val started = InitSeamlessGraphQlCommand(5, false, "Tutor", null, null, "af-1", null, forceNew = true, gityId = "1")
        val session = onMainLooper { network.client.execute(started).data!!.wizardDescriptor }
        val orderId = onMainLooper { network.client.execute(PublishSummaryCommand(session)).data!!.orderId!! }

        val listed = orders(OrdersFilter.ACTUAL).single()
        assertEquals(orderId.toString(), listed.id)
        assertEquals(session, listed.sessionId)
        assertTrue(orders(OrdersFilter.ORDERS_HISTORY).isEmpty())

        // Cancelling moves the order from ACTUAL to ORDERS_HISTORY with Status90.
        onMainLooper { remote.cancelPresetOrder(orderId) }
        assertTrue(orders(OrdersFilter.ACTUAL).isEmpty())
        assertEquals(OrderStatus.Status90, orders(OrdersFilter.ORDERS_HISTORY).single().status)
        // The first answer is enough here, cached or not: it must already show the cancelled
        // status.
        val loaded = last(OrdersRequest.LoadOrder(orderId.toString()), fromServer = false)
        assertEquals(OrderStatus.Status90, (loaded as RepositoryResult.Success).data.order.status)
    }

    @Test
    fun cancellingTwiceOrAnotherClientsOrderIsRefused() {
        backend.state.data.orders.orders[701] = OrderRecord(701, "9")
        backend.state.data.orders.orders[702] = OrderRecord(702, "10")
        // 701 is cancelled once here, so the loop's try on it is a repeat; 702 belongs to client
        // 10.
        onMainLooper { remote.cancelPresetOrder(701) }

        for (id in listOf(701L, 702L)) {
            val error = runCatching { onMainLooper { remote.cancelPresetOrder(id) } }.exceptionOrNull()
            assertTrue("$id: $error", error is UnsuccessfulResponseResultException)
        }
        // The refused cancel leaves 702 at its status of 10.
        assertEquals(10, backend.state.data.orders.orders[702]!!.status)
    }

    @Test
    fun aDuplicateIsAnOpenOrderOfTheSameServiceFromTheServerThenFromTheCache() {
        // 801 is open with service 55; 802 has service 66 but status 90, the status a cancelled
        // order shows above, so only 55 finds a duplicate.
        backend.state.data.orders.orders[801] = OrderRecord(801, "9").also { it.serviceId = 55 }
        backend.state.data.orders.orders[802] = OrderRecord(802, "9").also { it.serviceId = 66; it.status = 90 }

        assertEquals(801L, onMainLooper { repository.checkIfDuplicateOrderExists(55) })
        assertNull(onMainLooper { repository.checkIfDuplicateOrderExists(66) })

        // Listing ALL fills the cache, so once the server stops the same answers must come from
        // cached orders.
        orders(OrdersFilter.ALL)
        backend.stop()
        assertEquals(801L, onMainLooper { repository.checkIfDuplicateOrderExists(55) })
        assertNull(onMainLooper { repository.checkIfDuplicateOrderExists(66) })
    }

    @Test
    fun aPresetIsNotBoughtUnpaid() {
        backend.state.data.orders.orders[901] = OrderRecord(901, "9")

        // The server refuses the purchase for the unpaid order 901, and the repository reports
        // that as a Failure.
        val result = last(OrdersRequest.PurchasePresetForOrder(901, "preset-1"))

        assertTrue((result as RepositoryResult.Failure).error is UnsuccessfulResponseResultException)
    }

    @Test
    fun aRefreshedOrderShowsInTheFlowAndAnUnknownOneFails() {
        backend.state.data.orders.orders[611] = OrderRecord(611, "9").also { it.description = "Math" }

        // refreshOrder puts the order into ordersFlow, which also makes hasActiveOrders true.
        assertTrue(onMainLooper { repository.refreshOrder(611) } is LoadResult.Success)
        assertEquals(listOf("Math"), repository.ordersFlow.value.map { it.description })
        assertTrue(repository.hasActiveOrders)
        // loadOrder of an id the server lacks returns an ApiResult.Error instead of throwing.
        val unknown = onMainLooper { repository.loadOrder(612) }
        assertTrue((unknown as ApiResult.Error).error is UnsuccessfulResponseResultException)

        // dropOrder takes effect at once: the flow is empty on the next line without running the
        // looper.
        repository.dropOrder(611)
        assertTrue(repository.ordersFlow.value.isEmpty())
    }

    @Test
    fun aCachedPresetRequestAsksTheServerOnlyForAnUncachedOrder() {
        backend.state.data.orders.orders[621] = OrderRecord(621, "9").also { it.sessionId = "s-621" }
        val results = LinkedBlockingQueue<LoadResult<out Order>>()
        val request = DataSource.CachedPresetRequest("621")

        // The first subscribe must reach the server; the loop waits for its callback before taking
        // it.
        val fetched = onMainLooper { repository.subscribeTo(request) { results.put(it) }; while (results.isEmpty()) delay(10); results.take() }
        assertEquals("s-621", (fetched as LoadResult.Success).data.sessionId)
        backend.stop()
        // With the server stopped, this answer can only come from the cache, and it arrives within
        // the call, so poll finds it without waiting.
        repository.subscribeTo(request) { results.put(it) }
        assertEquals("621", (results.poll() as LoadResult.Success).data.id)
    }

    @Test
    fun filesOfAnotherClientsOrderAreNeitherRemovedNorServed() {
        backend.state.data.orders.orders[631] = OrderRecord(631, "9").also { it.files += 5 }
        backend.state.data.orders.orders[632] = OrderRecord(632, "10").also { it.files += 5 }

        // The file URL is built only for this client's own order.
        assertTrue(onMainLooper { repository.getFileUrl(631, "5") }.endsWith("/orders/631/files/5"))
        // Both calls on client 10's order must throw, and 632 keeps its file.
        for (call in listOf<suspend () -> Any>({ repository.getFileUrl(632, "5") }, { repository.removeOrderFile(632, 5) })) {
            assertTrue(runCatching { onMainLooper { call() } }.exceptionOrNull() is UnsuccessfulResponseResultException)
        }
        assertTrue(onMainLooper { repository.removeOrderFile(631, 5) }.success)
        // A second removal of the same file reports success false.
        assertFalse(onMainLooper { repository.removeOrderFile(631, 5) }.success)
        assertEquals(setOf(5L), backend.state.data.orders.orders[632]!!.files)
    }

    @Test
    fun anActualizedCardLeavesTheBlockHereAndOnTheServer() {
        // Only the type matters to the assertions; the other fields are filler.
        val cards = listOf("MORE_BUDGET", "MORE_DATES").map { ActualizeCard(it, "t", "x", "b") }
        backend.state.data.orders.orders[641] = OrderRecord(641, "9").also { it.actualizeCards = cards }

        assertEquals(2, (onMainLooper { repository.loadActualizeBlock(641) } as ApiResult.Success).data.cards.size)
        // Actualizing MORE_BUDGET removes it both from the block loaded here and from the server's
        // record.
        onMainLooper { repository.actualizeCard(641, OrderActualizeCardType.MORE_BUDGET) }

        val block = (onMainLooper { repository.loadActualizeBlock(641) } as ApiResult.Success).data
        assertEquals(listOf(OrderActualizeCardType.MORE_DATES), block.cards.map { it.cardType })
        assertEquals(listOf("MORE_DATES"), backend.state.data.orders.orders[641]!!.actualizeCards.map { it.type })
    }
}
