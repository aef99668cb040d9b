/*
 * Tests the order recommendations repository over the test client, an in-memory recommendation
 * cache and an error reporter that collects whatever it is given. A CLIENT token for the account
 * with phone 79005550013 is saved at construction, so every request is made as that client.
 * calls() counts successful OrderRecommendationWarpQuery requests, which separates cache hits from
 * server round trips. The tests cover a block cached after its first load, an order with no block
 * that is asked for again each time, and a load cancelled mid-request that must leave the reporter
 * empty.
 */
package ru.quarevio.shared.recommendations

import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.recommendations.cache.OrderRecommendationCache
import server.BackendServer
import server.CatalogueEntry

class OrderRecommendationsRepositoryImplTest {
    private val backend = BackendServer.start()
    private val reported = mutableListOf<Throwable?>()
    private val network = TestNetwork(backend.url)
    private val client = backend.state.accounts.account(phone = "79005550013")
    private val repository = OrderRecommendationsRepositoryImpl(
        network.client,
        object : ErrorReporter { override fun report(error: Throwable?) { reported += error } },
        OrderRecommendationCache(),
    )

    init {
        // Runs after the property initializers, so the backend and the account already exist; the
        // token lets the requests act for that client.
        network.credentials.save(Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT))
    }

    @After
    fun stop() = backend.stop()

    private fun calls() = backend.state.requests.count { it.operation == "OrderRecommendationWarpQuery" && it.status == 200 }

    @Test
    fun blockIsLoadedOnceAndThenServedFromTheCache() = runBlocking {
        backend.state.data.search.entries += CatalogueEntry("105", "Поклейка обоев", "service", "remont")
        val orders = backend.state.data.orders
        // An earlier order of the same client, for service 104; the expected list below leaves 104
        // out.
        orders.create(client.id).serviceId = 104
        val order = orders.create(client.id).apply { serviceId = 103 }

        val block = repository.loadRecommendations(order.id)!!
        assertEquals("Вам также может понадобиться", block.title)
        // The order's project's other services, less the one the client ordered before.
        assertEquals(listOf(105), block.recommendations.map { it.serviceId })
        assertEquals("arrow", block.anotherButton.icon)
        // The second load equals the first while the count stays at 1, so it was answered from the
        // cache.
        assertEquals(block, repository.loadRecommendations(order.id))
        assertEquals(1, calls())
    }

    @Test
    fun orderWithoutBlockGivesNullAndAsksAgainNextTime() = runBlocking {
        val order = backend.state.data.orders.create(client.id)
        assertNull(repository.loadRecommendations(order.id))
        assertNull(repository.loadRecommendations(order.id))
        // Two requests show that a null result is not cached, and the empty reporter shows that an
        // order without a block is no error.
        assertEquals(2, calls())
        assertEquals(emptyList<Throwable?>(), reported)
    }

    @Test
    fun aLoadCancelledWhileTheServerAnswersReportsNoError() = runBlocking {
        val order = backend.state.data.orders.create(client.id)
        val asked = CountDownLatch(1)
        val answer = CountDownLatch(1)
        val handler = backend.graphql["OrderRecommendationWarpQuery"]!!.handler
        // asked signals that the request reached the server; answer holds the reply until the test
        // has cancelled the load.
        backend.graphql.register("OrderRecommendationWarpQuery") { asked.countDown(); answer.await(); handler.handle(it) }

        // Runs on Dispatchers.IO because asked.await blocks the runBlocking thread; on that thread
        // the load could never start.
        val load = launch(Dispatchers.IO) { repository.loadRecommendations(order.id) }
        asked.await()
        load.cancelAndJoin()
        // The server is released only after cancelAndJoin, so the reply arrives for a load that no
        // longer waits for it.
        answer.countDown()
        assertEquals(emptyList<Throwable?>(), reported)
    }
}
