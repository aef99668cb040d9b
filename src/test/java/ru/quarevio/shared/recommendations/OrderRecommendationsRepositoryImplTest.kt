package ru.quarevio.shared.recommendations

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.quarevio.ErrorReporter
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.recommendations.cache.OrderRecommendationCache
import server.BackendServer

class OrderRecommendationsRepositoryImplTest {
    private val backend = BackendServer.start()
    private val reported = mutableListOf<Throwable?>()
    private val repository = OrderRecommendationsRepositoryImpl(
        TestNetwork(backend.url).client,
        object : ErrorReporter { override fun report(error: Throwable?) { reported += error } },
        OrderRecommendationCache(),
    )

    @After
    fun stop() = backend.stop()

    private fun calls() = backend.state.requests.count { it.operation == "OrderRecommendationWarpQuery" && it.status == 200 }

    @Test
    fun blockIsLoadedOnceAndThenServedFromTheCache() = runBlocking {
        backend.state.recommendations.blocks[42] = Json.parseToJsonElement(
            """{"title":"Also needed","recommendations":[{"name":"Cleaning","serviceId":3,"projectId":"p3"}],
               "anotherButton":{"title":"Other services","icon":{"code":"arrow"}}}""",
        ).jsonObject

        val block = repository.loadRecommendations(42)!!
        assertEquals("Also needed", block.title)
        assertEquals(listOf(3), block.recommendations.map { it.serviceId })
        assertEquals("arrow", block.anotherButton.icon)
        assertEquals(block, repository.loadRecommendations(42))
        assertEquals(1, calls())
    }

    @Test
    fun orderWithoutBlockGivesNullAndAsksAgainNextTime() = runBlocking {
        assertNull(repository.loadRecommendations(7))
        assertNull(repository.loadRecommendations(7))
        assertEquals(2, calls())
        assertEquals(emptyList<Throwable?>(), reported)
    }
}
