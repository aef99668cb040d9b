/*
 * Runs Sage2Command against a per-test BackendServer and checks its two result groups and its
 * validation. A suggest search for a word returns one service hit, one profile hit and a project
 * tag, and passes validation. A multisearch for a licensed service fails validation with its error
 * code and exactly one error entry.
 */
package ru.quarevio.client.networking.commands.graphql.sage

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.client.networking.commands.graphql.sage.data.SageMode
import ru.quarevio.client.networking.commands.graphql.sage.data.SageValidationErrorCode
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer

class Sage2CommandTest {
    private val backend = BackendServer.start()
    private val client = TestNetwork(backend.url).client

    @After
    fun stop() = backend.stop()

    @Test
    fun searchGivesServiceAndProfileHitsAndAllowsOrdering() = runBlocking {
        // SUGGEST mode for city "1", with both trailing arguments null.
        val result = client.execute(Sage2Command("ремонт", SageMode.SUGGEST, "1", null, null)).data!!

        assertEquals(listOf("103"), result.services.hits.map { it.firstEntity?.id })
        assertEquals(listOf("p1"), result.profiles.hits.map { it.firstEntity?.id })
        assertEquals(listOf("Ремонт"), result.services.tags.map { it.text })
        assertTrue(result.validate.success)
        assertNull(result.validate.errorCode)
    }

    @Test
    fun aLicensedServiceComesBackWithItsValidationError() = runBlocking {
        // The same city in MULTISEARCH mode; this query must hit the licensed service.
        val result = client.execute(Sage2Command("установка счётчиков", SageMode.MULTISEARCH, "1", null, null)).data!!

        assertFalse(result.validate.success)
        assertEquals(SageValidationErrorCode.SPECIAL_SETUP_COUNTER_LICENCE, result.validate.errorCode)
        assertEquals(1, result.validate.errors.size)
    }
}
