/*
 * Tests updating the account from a linked social network through the repository. logIn creates an
 * account whose social link is given as "network:name" or null, then saves a client credential for
 * it. The update asks for the avatar, and the returned avatar must match the one that account info
 * loads afterwards. Asking for a network that is not linked must throw.
 */
package ru.quarevio.shared.account

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.shared.account.data.AccountSocialNetType
import ru.quarevio.shared.account.data.action.SocialNetworkFields
import ru.quarevio.shared.account.internal.AccountRepositoryImpl
import ru.quarevio.shared.account.local.AuthLocalDataSourceImpl
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import server.BackendServer

class SocialNetUpdateTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val remote = AccountRemoteDataSourceImpl(network.client)
    private val repository = AccountRepositoryImpl(AuthLocalDataSourceImpl(), remote, object : ErrorReporter {
        override fun report(error: Throwable?) {}
    })

    @After
    fun stop() = backend.stop()

    private fun logIn(social: String?) {
        // Each test calls logIn once, so the fixed phone creates one account per test.
        val account = backend.state.accounts.account(phone = "79005550003", social = social)
        network.credentials.save(Credential(backend.state.issueToken("CLIENT", account.id).token, JwtCredentialType.CLIENT))
    }

    @Test
    fun avatarFromTheLinkedNetworkIsThenInAccountInfo() = runBlocking {
        logIn(social = "google:ann")

        // Only the avatar field is requested, so gender comes back null.
        val result = repository.updateAccountFromSocialNet(AccountSocialNetType.GOOGLE, listOf(SocialNetworkFields.AVATAR), 256)

        assertEquals(null, result.gender)
        // The avatar is read back through the remote data source with the saved credential, which
        // shows the update reached the backend.
        assertEquals(result.avatarUrl!!, remote.loadAccountInfo(network.credentials.load()!!).avatar)
    }

    @Test
    fun networkTheAccountIsNotLinkedToIsRefused() = runBlocking {
        logIn(social = null)
        try {
            // VK is requested while the account has no social link.
            repository.updateAccountFromSocialNet(AccountSocialNetType.VK, listOf(SocialNetworkFields.AVATAR), 256)
            fail()
        } catch (e: UnsuccessfulResponseResultException) {
        }
    }
}
