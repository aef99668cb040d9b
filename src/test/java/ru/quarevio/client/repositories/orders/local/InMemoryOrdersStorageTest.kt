/*
 * Checks the in-memory order storage in two ways. It fills the order-actualize block for order 501
 * from a real request to the backend, and it runs the order cache directly with no network. The
 * actualize tests change the cards on the server's OrderRecord and call refresh() to fetch them
 * and hand them to updateOrderActualizeBlock. They then read the stored block through shown().
 * Because the storage merges each refresh with what it already holds, the steps must run in the
 * order shown: refresh, remove a card locally, refresh again.
 */
package ru.quarevio.client.repositories.orders.local

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.Credential
import ru.quarevio.Order
import ru.quarevio.client.repositories.orders.commands.GetOrderActualizeBlockCommand
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType.MORE_BUDGET
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType.MORE_DATES
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType.MORE_DETAILS
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType.ONLINE_FORMAT
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.ActualizeCard
import server.BackendServer
import server.OrderRecord

class InMemoryOrdersStorageTest {
    /**
     * JUnit builds a new instance of this class for each test method, so each test gets its own
     * backend, network and storage, and stop() shuts that backend down afterwards.
     */
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val storage = InMemoryOrdersStorage()
    /**
     * The record is put into the backend's order map under its id, so the server can answer block
     * requests for order 501. Later changes to its actualizeCards are seen by the next refresh.
     */
    private val order = OrderRecord(501, "9").also { backend.state.data.orders.orders[it.id] = it }

    @After
    fun stop() = backend.stop()

    /**
     * Each card type becomes a server card whose type is the enum name, with fixed title, text and
     * button strings. The call replaces the whole list.
     */
    private fun serverCards(vararg types: OrderActualizeCardType) {
        order.actualizeCards = types.map { ActualizeCard(it.name, "title", "text", "button") }
    }

    /**
     * Fetches the block for order 501 and stores what the response's data holds. It stores nothing
     * itself if the request throws.
     */
    private suspend fun refresh() {
        storage.updateOrderActualizeBlock(501, network.client.execute(GetOrderActualizeBlockCommand(501)).data)
    }

    /**
     * Reads the current value of the order's block flow. It is null when the storage keeps no
     * block for 501.
     */
    private suspend fun shown() = storage.getOrderActualizeBlockFlow(501).value

    @Test
    fun removedCardsStayHiddenUntilTheServerSendsANewOne() = runBlocking {
        // Issues a client token on the backend for the owner id "9" given to the OrderRecord, and
        // saves it so the requests in this test are authenticated.
        val record = backend.state.issueToken("CLIENT", "9")
        network.credentials.save(Credential("JWT ${record.token}", JwtCredentialType.CLIENT))
        serverCards(MORE_BUDGET, MORE_DATES, MORE_DETAILS)

        refresh()
        assertEquals(listOf(MORE_BUDGET, MORE_DATES, MORE_DETAILS), shown()!!.cards.map { it.cardType })
        assertTrue(shown()!!.shouldShowSpringAnimation)

        // Removes MORE_BUDGET only in local storage, while the server still returns it, and clears
        // the spring-animation flag before the next refresh.
        storage.removeActualizeCard(501, MORE_BUDGET)
        storage.setShouldShowSpringAnimation(501)
        refresh()
        assertEquals(listOf(MORE_DATES, MORE_DETAILS), shown()!!.cards.map { it.cardType })
        // After the refresh the removed card stays hidden and the flag stays false, because the
        // server sent no card type the storage had not already seen.
        assertFalse(shown()!!.shouldShowSpringAnimation)

        // ONLINE_FORMAT is new, so this refresh brings back every card the server lists, including
        // the hidden MORE_BUDGET, and turns the flag on again.
        serverCards(MORE_BUDGET, MORE_DATES, MORE_DETAILS, ONLINE_FORMAT)
        refresh()
        assertEquals(listOf(MORE_BUDGET, MORE_DATES, MORE_DETAILS, ONLINE_FORMAT), shown()!!.cards.map { it.cardType })
        assertTrue(shown()!!.shouldShowSpringAnimation)
    }

    @Test
    fun anotherClientsOrderHasNoBlock() = runBlocking {
        // No credential is saved here, unlike the first test. The expected result is that the
        // storage keeps no block at all for order 501.
        serverCards(MORE_BUDGET)

        refresh()

        assertEquals(null, shown())
    }

    @Test
    fun ordersKeepTheirFlowAndClearingAllResetsTheCache() {
        // Ids are strings on Order, while getOrderFlow takes a number. Order "7" is read back
        // below as 7.
        storage.upsertOrders(listOf(Order("7", OrderStatus.Status10), Order("12", OrderStatus.Status20)))
        storage.markInitialized()
        val flow = storage.getOrderFlow(7)

        // Upserting an order that is already stored updates its existing flow in place rather than
        // creating a new flow.
        storage.upsertOrder(Order("7", OrderStatus.Status40))

        assertSame(flow, storage.getOrderFlow(7))
        assertEquals(OrderStatus.Status40, flow!!.value.status)
        // Order 7 is listed after 12 once it has been updated, so the list follows the order of
        // the latest upserts.
        assertEquals(listOf("12", "7"), storage.getOrders(emptyList()).map { it.id })
        // removeOrders empties the cache and also clears the initialized mark set by
        // markInitialized.
        storage.removeOrders()
        assertTrue(storage.getOrders(emptyList()).isEmpty())
        assertFalse(storage.isInitialized())
    }
}
