package ru.quarevio.client.modules.news

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AppInfoProvider
import ru.quarevio.ErrorReporter
import ru.quarevio.NewsFragment
import ru.quarevio.PushMapper
import ru.quarevio.UserSession
import ru.quarevio.client.R
import ru.quarevio.client.modules.news.domain.NewsInteractorImpl
import ru.quarevio.client.modules.news.presentation.NewsPresenter
import ru.quarevio.client.usecases.notificationscount.internal.NotificationsCountUseCaseImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.NewsItem

@RunWith(RobolectricTestRunner::class)
class NewsScreenTest {
    private val backend = BackendServer.start()
    private val client = TestNetwork(backend.url).client
    private val device = backend.state.data.pushSender.device("af-1")
    private val reported = mutableListOf<Throwable?>()

    @After
    fun stop() = backend.stop()

    private fun open(): Pair<AppCompatActivity, RecyclerView> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = NewsFragment()
        val interactor = NewsInteractorImpl(
            client,
            NotificationsCountUseCaseImpl(
                client,
                object : UserSession {
                    override fun getUid() = "af-1"
                },
                object : AppInfoProvider {
                    override fun getHash() = "hash"
                },
                object : ErrorReporter {
                    override fun report(error: Throwable?) {
                        reported += error
                    }
                },
            ),
            object : UserSession {
                override fun getUid() = "af-1"
            },
            object : AppInfoProvider {
                override fun getHash() = "hash"
            }
        )
        fragment.newsPresenter = NewsPresenter(
            fragment, fragment, interactor, object : Analytics {},
            object : AnalyticsTracker {
                override fun track(event: ClickhouseEvent) = Unit
            },
            object : PushMapper {},
            object : ErrorReporter {
                override fun report(error: Throwable?) {
                    reported += error
                }
            }
        )
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.news_list)
        waitFor { device.news.all { it.read } && list.adapter!!.itemCount > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return host to list
    }

    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(list: RecyclerView) = (0 until list.childCount).map {
        val row = list.getChildAt(it)
        (row.findViewById<TextView>(R.id.news_push_text) ?: row.findViewById(R.id.news_date)).text.toString()
    }

    @Test
    fun pushesAreShownByDayAndMarkedReadAndATapOpensItsLink() {
        device.news += NewsItem("h1", "Cleaning discount", "app://news/1", "2026-03-01T10:00:00.000Z")
        device.news += NewsItem("h2", "New specialist", "app://news/2", "2026-03-01T18:30:00.000Z")
        device.news += NewsItem("h3", "Order reminder", "app://news/3", "2026-03-02T09:00:00.000Z")
        val (host, list) = open()

        val rows = texts(list)
        assertEquals(listOf("Cleaning discount", "New specialist", "Order reminder"), listOf(rows[1], rows[2], rows[4]))
        assertEquals(5, rows.size)
        assertTrue(device.news.all { it.read })

        list.getChildAt(2).performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("app://news/2?force=true", opened.dataString)
        assertEquals("h2", opened.getStringExtra("hsh"))
        assertEquals("New specialist", opened.getStringExtra("message"))
        assertTrue(opened.getBooleanExtra("ex_from_notification_center", false))
    }

    @Test
    fun aPushWithoutALinkOpensNothingAndIsReported() {
        device.news += NewsItem("h9", "Just text", "", "2026-03-01T10:00:00.000Z")
        val (host, list) = open()

        list.getChildAt(1).performClick()
        assertNull(shadowOf(host).nextStartedActivity)
        assertTrue(reported.single()!!.message!!.contains("h9"))
    }
}
