package ru.quarevio.client.networking.commands.graphql

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.Credential
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.client.repositories.user.commands.RequireCheckEmailNetworkCommand
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer

class AccountCommandsTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)

    @After
    fun stop() = backend.stop()

    private fun signIn(userId: String) {
        val record = backend.state.issueToken("CLIENT", userId)
        network.credentials.save(Credential("JWT ${record.token}", JwtCredentialType.CLIENT))
    }

    @Test
    fun releaseTestGivesTheUsersCase() = runBlocking {
        signIn("42")
        backend.state.data.accounts.releaseCases["42"] = 2

        val result = network.client.execute(GetProfiXReleaseTestCommand("5.5.0")).data!!

        assertEquals(2, result.caseId)
        assertFalse(result.isNewUser)
        assertEquals(42, result.oldKkId)
    }

    @Test
    fun deleteAccountDeletesTheSignedInClientOnly() = runBlocking {
        val anonymous = network.client.execute(DeleteAccountCommand())
        assertNull(anonymous.data)
        assertTrue(anonymous.errors.isNotEmpty())

        signIn("7")
        val deleted = network.client.execute(DeleteAccountCommand())

        assertEquals(true, deleted.data)
        assertEquals(setOf("7"), backend.state.data.accounts.deletedUsers)
    }

    @Test
    fun anEmailCheckIsSentOnceAMinute() = runBlocking {
        signIn("7")

        val first = network.client.execute(RequireCheckEmailNetworkCommand("a@example.org"))
        val again = network.client.execute(RequireCheckEmailNetworkCommand("a@example.org"))

        assertEquals(true, first.data?.sent)
        assertNull(again.data)
        assertTrue(again.errors.single().toString().contains("E_REQ_CHK_CONTACT_TOO_OFTEN"))
        assertEquals(listOf("a@example.org"), backend.state.data.accounts.sentEmails)
    }
}
