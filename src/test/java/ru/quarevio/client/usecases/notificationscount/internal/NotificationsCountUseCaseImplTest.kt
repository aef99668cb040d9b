/*
 * Checks the notifications badge. Two news items on device af-1 give a count of 2 after a reload.
 * Marking them read drops the count to 0 and clears the unread flag. The use case gets the device
 * id from UserSession.getUid and a hash from AppInfoProvider, and its reporter throws, so any
 * reported error fails the test.
 */
package ru.quarevio.client.usecases.notificationscount.internal

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.AppInfoProvider
import ru.quarevio.ErrorReporter
import ru.quarevio.UserSession
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.NewsItem

class NotificationsCountUseCaseImplTest {
    private val backend = BackendServer.start()

    @After
    fun stop() = backend.stop()

    @Test
    fun theBadgeCountsUnreadNewsAndDropsByTheNumberRead() = runBlocking {
        val device = backend.state.data.pushSender.device("af-1")
        device.news += NewsItem("h1", "Скидка на уборку", "profiapp://quarevio.ru/news/1", "2026-03-01T10:00:00.000Z")
        device.news += NewsItem("h2", "Новый специалист", "profiapp://quarevio.ru/news/2", "2026-03-02T10:00:00.000Z")
        val useCase = NotificationsCountUseCaseImpl(
            TestNetwork(backend.url).client,
            object : UserSession {
                override fun getUid() = "af-1"
            },
            object : AppInfoProvider {
                override fun getHash() = "hash"
            },
            object : ErrorReporter {
                override fun report(error: Throwable?) = throw AssertionError(error)
            },
        )

        useCase.reloadNotificationsCount()
        // The count is awaited on its flow rather than read right after reloadNotificationsCount;
        // the wait is capped at five seconds.
        withTimeout(5_000) { useCase.getNotificationsCount().first { it == 2 } }
        assertTrue(useCase.hasUnreadNotifications())

        useCase.markNotificationsAsRead()

        // Right after markNotificationsAsRead the count already reads 0, with no waiting.
        assertEquals(0, useCase.getNotificationsCount().value)
        assertFalse(useCase.hasUnreadNotifications())
    }
}
