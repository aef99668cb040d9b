package ru.quarevio.client.repository.abandon

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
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
import server.BackendServer
import server.MainBlockRecord

/** Hiding an unfinished wizard session of the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AbandonSessionsRepositoryTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val reported = mutableListOf<Throwable?>()
    private val repository = AbandonSessionsRepositoryImpl(
        AbandonSessionsLocalDataSourceImpl(),
        AbandonSessionsRemoteDataSourceImpl(network.client, object : SessionProvider {
            override fun getCredential(): Credential? = network.credentials.load()
            override suspend fun fetchPushToken() = ""
        }),
        object : ErrorReporter {
            override fun report(error: Throwable?) { reported += error }
        },
    )

    init {
        backend.state.data.mainBlocks.blocks.add(MainBlockRecord("WIZARD_SESSIONS", null, buildJsonObject {
            put("__typename", "MobWizardSessionItem")
            put("title", "Unfinished orders")
            putJsonArray("subBlocks") {
                add(session("s1", "Plumber", true))
                add(session("s2", "Tutor", false))
            }
        }))
        repository.saveSession(MainBlock.ProfileBlock("Unfinished orders", listOf(
            SubBlock("Plumber", true, listOf("Tap"), "s1", 0),
            SubBlock("Tutor", false, emptyList(), "s2", 0),
        )))
    }

    @After
    fun stop() = backend.stop()

    private fun session(id: String, title: String, canHide: Boolean) = buildJsonObject {
        put("sessionId", id)
        put("title", title)
        put("canHide", canHide)
        putJsonArray("answers") {}
    }

    private fun serverSessions() = backend.state.data.mainBlocks.blocks.single { it.type == "WIZARD_SESSIONS" }
        .json["subBlocks"].let { it as JsonArray }.map { (it as JsonObject)["sessionId"].toString().trim('"') }

    @Test
    fun aHiddenSessionLeavesTheServersBlockAndIsPoppedFromTheStoredOne() = runBlocking {
        assertTrue(repository.removeSessionRemotely("s1"))
        assertEquals(listOf("s2"), serverSessions())

        val popped = repository.popSession("s1")
        assertEquals(listOf("s1", "s2"), popped?.items?.map { it.answerCode })
        assertNull(repository.findSession("s1"))
        assertEquals(listOf("s2"), repository.getAllSessions().single().items.map { it.answerCode })
    }

    @Test
    fun aSessionTheServerKeepsOrCannotReachIsNotHiddenAndOnlyTheFailureIsReported() = runBlocking {
        assertFalse(repository.removeSessionRemotely("s2"))
        assertEquals(listOf("s1", "s2"), serverSessions())
        assertTrue(reported.isEmpty())

        network.online = false
        assertFalse(repository.removeSessionRemotely("s1"))
        assertEquals(1, reported.size)
        assertEquals(listOf("s1", "s2"), serverSessions())
    }
}
