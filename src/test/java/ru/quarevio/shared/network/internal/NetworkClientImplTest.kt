/*
 * Runs ExperimentCommand through the full TestNetwork stack against a test backend where
 * experiment 7 has chosen id 70. Each test checks both the result and the HTTP calls the backend
 * logged. calls() turns that log into "path status" strings, so a test can assert the order of
 * token setup, renewal, retry and version gating. Other tests expire tokens, shorten their
 * lifetime, raise the minimum version, go offline or swap the reply strategy.
 */
package ru.quarevio.shared.network.internal

import app.network.response.ResponseErrorStrategy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import ru.quarevio.client.networking.NoNetworkException
import ru.quarevio.shared.network.ExperimentCommand
import ru.quarevio.shared.network.MemoryCredentialStore
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.exceptions.JsonParsingException
import ru.quarevio.shared.network.exceptions.NetworkException
import ru.quarevio.shared.network.parse.ParseStrategy
import server.BackendServer

class NetworkClientImplTest {
    /**
     * Only experiment 7 is defined; the tests that ask for experiment 8 expect
     * EXPERIMENT_NOT_FOUND.
     */
    private val backend = BackendServer.start().apply { state.experiments[7] = listOf(70) }
    private val network = TestNetwork(backend.url)

    @After
    fun stop() = backend.stop()

    private fun calls() = backend.state.requests.map { "${it.path} ${it.status}" }

    @Test
    fun commandRunsEndToEndAndObtainsTheFirstToken() = runBlocking {
        val response = network.client.execute(ExperimentCommand(7))

        assertEquals(70, response.data)
        assertTrue(response.errors.isEmpty())
        // With no stored credential the first query gets 401. The client fetches a token from
        // /auth/token/init and repeats the query, and the saved token starts with "JWT ".
        assertEquals(listOf("/graphql 401", "/auth/token/init 200", "/graphql 200"), calls())
        assertTrue((network.credentials as MemoryCredentialStore).credential!!.token.startsWith("JWT "))
    }

    @Test
    fun expiredTokenIsRenewedAndTheCommandRetriedOnce() = runBlocking {
        network.client.execute(ExperimentCommand(7))
        // Invalidates the token from the first run; clearing the log leaves only the second run's
        // calls for comparison.
        backend.state.expireAllTokens()
        backend.state.requests.clear()

        assertEquals(70, network.client.execute(ExperimentCommand(7)).data)
        // The expired token leads to a renew, then a touch, then exactly one repeat of the query.
        assertEquals(
            listOf("/graphql 401", "/auth/token/renew 200", "/auth/token/touch 200", "/graphql 200"),
            calls(),
        )
    }

    @Test
    fun secondUnauthorizedReplyIsNotRetriedAgain() = runBlocking {
        // With a zero lifetime even a fresh token is expired, so the query is sent exactly twice
        // before UnauthorizedException is thrown.
        backend.settings.tokenTtlMillis = 0
        try {
            network.client.execute(ExperimentCommand(7))
            fail()
        } catch (e: NetworkException.UnauthorizedException) {
            assertEquals(2, calls().count { it.startsWith("/graphql") })
        }
    }

    @Test
    fun versionUnderTheMinimumGets418AndForcesTheVersionCheck() = runBlocking {
        // The client's default version 5.5.0 is below this minimum, so the backend answers the
        // query with 418.
        backend.settings.minVersion = "6.0.0"
        backend.settings.latestVersion = "6.1.0"
        try {
            network.client.execute(ExperimentCommand(7))
            fail()
        } catch (e: NetworkException.MethodNotAllowedException) {
            // The version query goes out with x-version-agnostic, so it is answered despite the minimum.
            assertTrue(calls().contains("/graphql 418"))
            // The request info that the request carried reaches the exception.
            assertEquals("GetABTestCommand", e.requestInfo.requestId)
            // After the failure, the version checker holds version info with forceUpdate set.
            val info = network.versionChecker.getVersion().value!!
            assertTrue(info.forceUpdate)
        }
    }

    @Test
    fun errorsReplyThroughTheDataKeyStrategy() = runBlocking {
        val response = network.client.execute(ExperimentCommand(8))

        assertNull(response.data)
        // The data key strategy leaves data null and puts the reply's errors in the errors list;
        // the code is read out of the error's JSON text.
        assertEquals("EXPERIMENT_NOT_FOUND", response.errors.single().toString().substringAfter("\"code\":\"").substringBefore('"'))
    }

    @Test
    fun errorsReplyThroughTheLenientStrategy() = runBlocking {
        // The lenient strategy hands the whole element to the function, so the error text ends up
        // in data and the errors list stays empty.
        val lenient = ResponseErrorStrategy.LenientErrorStrategy(ParseStrategy.FunctionStrategy { _, element -> element.toString() })
        val response = network.client.execute(ExperimentCommand(8, lenient))

        assertTrue((response.data as String).contains("EXPERIMENT_NOT_FOUND"))
        assertTrue(response.errors.isEmpty())
    }

    @Test
    fun dataWithoutTheKeyIsAParsingError() = runBlocking {
        // A key missing from the reply's data fails the command with a JsonParsingException whose
        // message names that key.
        val wrongKey = ResponseErrorStrategy.DataKeyErrorStrategy("experiments", ParseStrategy.FunctionStrategy { _, e -> e })
        try {
            network.client.execute(ExperimentCommand(7, wrongKey))
            fail()
        } catch (e: JsonParsingException) {
            assertTrue(e.message.contains("Not found key experiments"))
        }
    }

    @Test
    fun offlineFailsBeforeAnyRequest() = runBlocking {
        // The offline check runs before any HTTP call, so the backend logs no request at all.
        network.online = false
        try {
            network.client.execute(ExperimentCommand(7))
            fail()
        } catch (e: NoNetworkException) {
            assertTrue(backend.state.requests.isEmpty())
        }
    }
}
