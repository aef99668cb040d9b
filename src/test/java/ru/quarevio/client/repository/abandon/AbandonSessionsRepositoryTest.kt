/*
 * Hides a wizard session both on the backend and in the locally stored main-screen block. The
 * repository combines a local data source, a remote source that reads its credential from the test
 * network, and a reporter that collects errors into reported. The init block logs a client in,
 * registers session s1 for that client and s2 for another owner, and stores one block that lists
 * both. The tests then check what the server still lists and what the stored block still holds.
 */
package ru.quarevio.client.repository.abandon

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.MainBlock
import ru.quarevio.SessionProvider
import ru.quarevio.SubBlock
import ru.quarevio.client.repository.abandon.datasource.local.AbandonSessionsLocalDataSourceImpl
import ru.quarevio.client.repository.abandon.datasource.remote.AbandonSessionsRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.WizardSession
import server.wizard

/** Hiding an unfinished wizard session of the main screen, against the backend stand-in (s2 is another client's). */
@RunWith(RobolectricTestRunner::class)
class AbandonSessionsRepositoryTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    /**
     * Collects every error passed to the reporter, so tests can count the failures.
     */
    private val reported = mutableListOf<Throwable?>()
    private val repository = AbandonSessionsRepositoryImpl(
        AbandonSessionsLocalDataSourceImpl(),
        AbandonSessionsRemoteDataSourceImpl(network.client, object : SessionProvider {
            // The credential is loaded each time it is asked for, so the token saved in init is
            // used by later calls.
            override fun getCredential(): Credential? = network.credentials.load()
            override suspend fun fetchPushToken() = ""
        }),
        object : ErrorReporter {
            override fun report(error: Throwable?) { reported += error }
        },
    )

    init {
        // Creates or gets the backend account for this phone. Its id becomes the owner of s1 and
        // the subject of the client token.
        val client = backend.state.accounts.account(phone = "79005550012")
        network.credentials.save(Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT))
        backend.state.wizard.sessions["s1"] = WizardSession("s1").apply { ownerId = client.id }
        backend.state.wizard.sessions["s2"] = WizardSession("s2").apply { ownerId = "another client" }
        repository.saveSession(MainBlock.ProfileBlock("Unfinished orders", listOf(
            SubBlock("Plumber", true, listOf("Tap"), "s1", 0),
            SubBlock("Tutor", false, emptyList(), "s2", 0),
        )))
    }

    @After
    fun stop() = backend.stop()

    /**
     * The sorted ids of the server's wizard sessions that are not in the main blocks' hidden set,
     * that is, the sessions the server would still show.
     */
    private fun serverSessions() = backend.state.wizard.sessions.keys.filter { it !in backend.state.data.mainBlocks.hiddenSessions }.sorted()

    @Test
    fun aHiddenSessionLeavesTheServersBlockAndIsPoppedFromTheStoredOne() = runBlocking {
        // A successful remote hide returns true and adds s1 to the server's hidden set, so only s2
        // is left.
        assertTrue(repository.removeSessionRemotely("s1"))
        assertEquals(listOf("s2"), serverSessions())

        // popSession returns the stored block as it was before the removal, still holding s1 and
        // s2, and then drops s1 from storage.
        val popped = repository.popSession("s1")
        assertEquals(listOf("s1", "s2"), popped?.items?.map { it.answerCode })
        assertNull(repository.findSession("s1"))
        assertEquals(listOf("s2"), repository.getAllSessions().single().items.map { it.answerCode })
    }

    @Test
    fun aSessionTheServerKeepsOrCannotReachIsNotHiddenAndOnlyTheFailureIsReported() = runBlocking {
        // The server keeps another client's session, and the repository returns false without
        // reporting an error.
        assertFalse(repository.removeSessionRemotely("s2"))
        assertEquals(listOf("s1", "s2"), serverSessions())
        assertTrue(reported.isEmpty())

        // With the network offline the call also returns false, but this failure goes to the
        // reporter exactly once and the server's state is unchanged.
        network.online = false
        assertFalse(repository.removeSessionRemotely("s1"))
        assertEquals(1, reported.size)
        assertEquals(listOf("s1", "s2"), serverSessions())
    }
}
