package ru.quarevio.client.networking.commands.graphql.notifications

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.client.usecases.notificationscount.internal.GetNotificationsCountCommand
import ru.quarevio.client.usecases.notificationscount.internal.ReadNotificationsCommand
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.NewsItem

class GetNotificationsCommandTest {
    private val backend = BackendServer.start()
    private val client = TestNetwork(backend.url).client

    @After
    fun stop() = backend.stop()

    @Test
    fun newsAreListedUnreadUntilReadThenTheBadgeIsZero() = runBlocking {
        val device = backend.state.data.pushSender.device("af-1")
        device.news += NewsItem("h1", "Скидка на уборку", "profiapp://quarevio.ru/news/1", "2026-03-01T10:00:00.000Z")
        device.news += NewsItem("h2", "Новый специалист", "profiapp://quarevio.ru/news/2", "2026-03-02T10:00:00.000Z")

        val news = client.execute(GetNotificationsCommand("af-1", "hash")).data!!
        client.execute(ReadNotificationsCommand("af-1", "hash"))
        val badge = client.execute(GetNotificationsCountCommand("af-1", "hash")).data!!

        assertEquals(2, news.badgesCount)
        assertEquals(listOf("h1", "h2"), news.pushes!!.map { it.hsh })
        assertEquals(2026, news.pushes!!.first().date.year)
        assertTrue(news.pushes!!.none { it.read })
        assertEquals(0, badge.notificationsCount)
    }
}
