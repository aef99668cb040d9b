package ru.quarevio.client.repositories.orders.remote

import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.Credential
import ru.quarevio.Order
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.core.components.network.onMainLooper
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.shared.summary.command.PublishSummaryCommand
import server.BackendServer
import server.OrderRecord
import server.SummarySession

/** The orders remote through its commands against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RemoteOrdersDataSourceImplTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val remote = RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client)

    init {
        val token = backend.state.issueToken("CLIENT", "9")
        network.credentials.save(Credential("JWT ${token.token}", JwtCredentialType.CLIENT))
    }

    @After
    fun stop() = backend.stop()

    private fun loadOrder(id: String): Order = onMainLooper {
        val loaded = AtomicReference<Result<Order>>()
        remote.loadOrder(id, { loaded.set(Result.success(it)) }, { loaded.set(Result.failure(it)) })
        while (loaded.get() == null) Thread.sleep(10)
        loaded.get().getOrThrow()
    }

    @Test
    fun aPublishedOrderIsListedAndACancelledOneShowsCancelled() {
        backend.state.summaries.sessions["s1"] = SummarySession("Tutor", linkedMapOf("Subject" to "Maths"))
        val orderId = onMainLooper { network.client.execute(PublishSummaryCommand("s1")).data!!.orderId!! }

        val listed = onMainLooper { remote.loadOrders() }.single()
        assertEquals(orderId.toString(), listed.id)
        assertEquals(OrderStatus.Status10, listed.status)
        assertEquals("s1", listed.sessionId)

        onMainLooper { remote.cancelPresetOrder(orderId) }
        assertEquals(OrderStatus.Status90, loadOrder(orderId.toString()).status)
        assertEquals(OrderStatus.Status90, onMainLooper { remote.loadOrders() }.single().status)
        assertTrue(onMainLooper { remote.loadOrdersServices() }.orders.isEmpty())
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
}
