/*
 * Tests the deeplink login use case. It takes a URL carrying a token in its query, here under
 * lkToken, accountToken or orderToken, and logs into that token's account through the backend.
 * Each test creates tokens in the backend state, then checks the returned result, the saved
 * credential, or the exception thrown.
 */
package ru.quarevio.shared.account

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import ru.quarevio.Credential
import ru.quarevio.DeeplinkLoginResult
import ru.quarevio.shared.account.deeplink.internal.DeeplinkLoginUseCaseImpl
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import server.BackendServer
import server.DeeplinkToken

class DeeplinkLoginUseCaseImplTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val login = DeeplinkLoginUseCaseImpl(network.credentials, AccountRemoteDataSourceImpl(network.client), network.tokens)
    private val account = backend.state.accounts.account(phone = "79005550000", name = "Bob")

    @After
    fun stop() = backend.stop()

    @Test
    fun linkTokenLogsIntoItsAccount() = runBlocking {
        val token = backend.state.accounts.deeplinkToken(account.id)

        // The token is read from lkToken wherever it sits among the other parameters.
        val result = login.login("https://example.test/lk?utm=1&lkToken=$token") as DeeplinkLoginResult.Success

        assertEquals(account.id, result.accountInfo.id)
        // The returned token is one the backend issued for the same user.
        assertEquals(account.id, backend.state.findToken(result.token.token)!!.userId)
    }

    @Test
    fun percentEncodedTokenIsDecodedOnce() = runBlocking {
        // The key contains +, / and =, which a URL must carry percent-encoded. Its expiry is a
        // minute ahead.
        backend.state.accounts.deeplinkTokens["a+b/c="] = DeeplinkToken(account.id, System.currentTimeMillis() + 60_000)

        // %2B, %2F and %3D decode to +, / and =. Decoding a second time would turn the + into a
        // space and miss the stored key.
        val result = login.login("https://example.test/lk?lkToken=a%2Bb%2Fc%3D&utm=1") as DeeplinkLoginResult.Success

        assertEquals(account.id, result.accountInfo.id)
    }

    @Test
    fun linkOfTheAccountAlreadyLoggedInIsIgnored() = runBlocking {
        // The client is already signed in as the very account the link points to.
        network.credentials.save(Credential(backend.state.issueToken("CLIENT", account.id).token, JwtCredentialType.CLIENT))

        // Ignored is compared by identity, so the use case returns that one object.
        assertSame(DeeplinkLoginResult.Ignored, login.login("https://example.test/?accountToken=${backend.state.accounts.deeplinkToken(account.id)}"))
    }

    @Test
    fun expiredAndUnknownTokensAreRefused() = runBlocking {
        // An expired token, given a negative lifetime, and one the backend never issued must each
        // throw.
        for (token in listOf(backend.state.accounts.deeplinkToken(account.id, ttlMillis = -1), "unknown")) {
            try {
                login.login("https://example.test/?orderToken=$token")
                fail()
            } catch (e: UnsuccessfulResponseResultException) {
            }
        }
        // After the refusals, no saved credential maps to any backend user.
        assertEquals(null, network.credentials.load()?.let { backend.state.findToken(it.token)?.userId })
    }
}
