package ru.quarevio.shared.network.internal.tokenupdate

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import ru.quarevio.Credential
import ru.quarevio.shared.network.MemoryCredentialStore
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

class TokenUpdateDelegateTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)

    @After
    fun stop() = backend.stop()

    /**
     * Each entry reads as path and status, e.g. "/auth/token/init 200", so both the order and the
     * outcome of every request are compared.
     */
    private fun calls() = backend.state.requests.map { "${it.path} ${it.status}" }

    @Test
    fun tokenIsObtainedRenewedAndTouched() = runBlocking {
        // The store starts empty, so this update has to obtain a new token rather than renew one.
        network.tokens.updateCurrentJwtToken()
        val first = (network.credentials as MemoryCredentialStore).credential!!
        assertEquals(JwtCredentialType.SESSION, first.type)

        val touched = network.tokens.touchToken(first)
        assertEquals(first.token, touched.token)

        network.tokens.updateCurrentJwtToken()
        assertNotEquals(first.token, (network.credentials as MemoryCredentialStore).credential!!.token)
        // Every request is compared in order, so an extra init or a missing touch fails here.
        assertEquals(
            listOf("/auth/token/init 200", "/auth/token/touch 200", "/auth/token/renew 200", "/auth/token/touch 200"),
            calls(),
        )
    }

    @Test
    fun concurrentCallersShareOneUpdate() = runBlocking {
        // The update waits on the store's lock until every caller has come in.
        network.holder.mutex.lock()
        // UNDISPATCHED runs each caller until it suspends on the locked mutex, so all five are
        // already waiting before the lock is released.
        val callers = (1..5).map { async(start = CoroutineStart.UNDISPATCHED) { network.tokens.updateCurrentJwtToken() } }
        delay(100)
        network.holder.mutex.unlock()
        callers.awaitAll()

        // A single init shows that the callers that waited reused one update instead of each
        // starting its own.
        assertEquals(listOf("/auth/token/init 200"), calls())
    }

    @Test
    fun rejectedRenewalDropsTheCredentialAndStartsOver() = runBlocking {
        network.credentials.save(Credential("JWT unknown", JwtCredentialType.CLIENT))

        network.tokens.updateCurrentJwtToken()

        assertEquals(listOf("/auth/token/renew 401", "/auth/token/init 200"), calls())
        assertEquals(JwtCredentialType.SESSION, (network.credentials as MemoryCredentialStore).credential!!.type)
    }
}
