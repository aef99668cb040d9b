/*
 * Runs GetProfiXReleaseTestCommand against a per-test BackendServer while signed in as a given
 * user. signIn issues a CLIENT token on the server and saves it in the TestNetwork's credentials,
 * so later commands carry it. The test then checks that the user's stored release case comes back.
 */
package ru.quarevio.client.networking.commands.graphql

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import ru.quarevio.Credential
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer

class AccountCommandsTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)

    @After
    fun stop() = backend.stop()

    /**
     * The token is stored with a "JWT " prefix and the CLIENT credential type; this must run
     * before any command that needs the user.
     */
    private fun signIn(userId: String) {
        val record = backend.state.issueToken("CLIENT", userId)
        network.credentials.save(Credential("JWT ${record.token}", JwtCredentialType.CLIENT))
    }

    @Test
    fun releaseTestGivesTheUsersCase() = runBlocking {
        signIn("42")
        // User "42" gets case 2. The result also reports the user id as the number 42 and the user
        // as not new.
        backend.state.data.accounts.releaseCases["42"] = 2

        val result = network.client.execute(GetProfiXReleaseTestCommand("5.5.0")).data!!

        assertEquals(2, result.caseId)
        assertFalse(result.isNewUser)
        assertEquals(42, result.oldKkId)
    }
}
