/*
 * Checks LoginByTokenUseCase against the test backend. A client refresh token logs in as its
 * account and yields a new token. A session token with no account gives null and one report, and a
 * cancelled login reports nothing. Reports are collected in a list through the ErrorReporter given
 * to the use case.
 */
package ru.quarevio.client.usecases.loginbytoken

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.quarevio.ErrorReporter
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer

class LoginByTokenUseCaseTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val reported = mutableListOf<Throwable?>()
    private val login = LoginByTokenUseCase(network.client, network.tokens, object : ErrorReporter {
        override fun report(error: Throwable?) { reported += error }
    })

    @After
    fun stop() = backend.stop()

    @Test
    fun refreshTokenLogsInAsItsAccount() = runBlocking {
        val account = backend.state.accounts.account(phone = "79005550001", name = "Ann")
        val refresh = backend.state.issueToken("CLIENT", account.id).token

        val user = login.login(refresh)!!

        assertEquals(account.id, user.id)
        assertEquals("Ann", user.name)
        // The returned token differs from the refresh token, yet the backend maps it to the same
        // account.
        assertNotEquals(refresh, user.token)
        assertEquals(account.id, backend.state.findToken(user.token)!!.userId)
    }

    @Test
    fun sessionWithoutAccountIsReportedAsNull() = runBlocking {
        // The SESSION token is issued without a user id, so login has no account to return.
        assertNull(login.login(backend.state.issueToken("SESSION").token))
        assertEquals(1, reported.size)
    }

    @Test
    fun cancelledLoginIsNotReported() = runBlocking {
        val refresh = backend.state.issueToken("CLIENT", backend.state.accounts.account(phone = "79005550002").id).token

        // UNDISPATCHED runs login up to its first suspension, so cancelAndJoin cancels a request
        // already under way; the cancellation must not reach the reporter.
        launch(start = CoroutineStart.UNDISPATCHED) { login.login(refresh) }.cancelAndJoin()

        assertEquals(emptyList<Throwable?>(), reported)
    }
}
