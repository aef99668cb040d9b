/*
 * Runs the tag use case and the badge count fetcher against the test backend. The backend records
 * each device's tags and the calls it receives, and failWith makes it refuse requests. Neither
 * call blocks until its request is done, so waitFor polls. Failures land in the Logger stub's
 * list, and a refused request must be logged once and sent only once.
 */
package ru.quarevio.client.usecases.pushsendertags

import app.analytics.factory.HashHolder
import common.Logger
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.client.usecases.notificationscount.internal.NotificationsCountFetcher
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import server.BackendServer
import server.NewsItem
import tags.SenderTag
import user.UserManager

/** The push sender's use cases: tags and the badge count refresh. */
class PushSenderAddTagUseCaseTest {
    private val backend = BackendServer.start()
    private val client = TestNetwork(backend.url).client
    private val logged = CopyOnWriteArrayList<Throwable>()
    private val logger = object : Logger {
        override fun log(throwable: Throwable) { logged += throwable }
    }
    private val hash = object : HashHolder {
        override val id = "0123456789abcdef0123456789abcdef"
    }
    private val user = object : UserManager {
        // This id is the device key under which the backend records tags and finds news.
        override val appsFlyerId = "af-1"
        override val token: String? = null
        override val isGuest = false
        override fun saveOrderToken(orderToken: String) {}
    }
    private val cityTag = object : SenderTag {
        override val tagName = "city"
        override val tagValue = "2"
    }

    @After
    fun stop() = backend.stop()

    /**
     * Polls every 20 ms until the condition holds or five seconds pass; it does not fail on
     * timeout and leaves that to the assertions that follow.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun addTagSendsTheTagForThisDevice() {
        PushSenderAddTagUseCase(client, logger, hash, user).addTag(cityTag)

        waitFor { backend.state.data.pushSender.devices["af-1"]?.tags?.containsKey("city") == true }
        assertEquals("2", backend.state.data.pushSender.devices["af-1"]?.tags?.get("city"))
        assertTrue(logged.isEmpty())
    }

    @Test
    fun aRefusedTagIsLoggedAndNotRetried() {
        // Every push sender request from now on is refused with this code.
        backend.state.data.pushSender.failWith = "UNAVAILABLE"

        PushSenderAddTagUseCase(client, logger, hash, user).addTag(cityTag)

        waitFor { logged.isNotEmpty() }
        assertTrue(logged.single() is UnsuccessfulResponseResultException)
        // The pause gives a retry time to happen; the call log must still hold a single addTag.
        Thread.sleep(200)
        assertEquals(listOf("addTag"), backend.state.data.pushSender.calls)
    }

    @Test
    fun badgeCountRefreshAsksTheSenderAndLogsAFailure() {
        backend.state.data.pushSender.device("af-1").news += NewsItem("h1", "Новость", "profiapp://news", "2026-01-01T00:00:00Z")
        val fetcher = NotificationsCountFetcher(client, user, hash, logger)

        fetcher.refresh()
        waitFor { backend.state.data.pushSender.calls.isNotEmpty() }
        // The pause after the first call lets a late failure be logged before the list is checked
        // to be empty.
        Thread.sleep(200)
        assertTrue(logged.isEmpty())

        backend.state.data.pushSender.failWith = "UNAVAILABLE"
        fetcher.refresh()
        waitFor { logged.isNotEmpty() }
        assertTrue(logged.single() is UnsuccessfulResponseResultException)
    }
}
