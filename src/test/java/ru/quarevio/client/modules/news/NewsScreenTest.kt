/*
 * Robolectric tests that put news items on the push sender's device for the signed-in client, open
 * the news screen from the side menu and check its rows, the read marks and what a tap on an item
 * starts. openNews swaps in the given items, signs client 9 in, waits for the list and lays it
 * out; texts reads each row's push text or date heading. The link tests pass the started intent
 * through ProfiDeepLinkActivity by hand, then build whatever that activity started from the
 * application.
 */
package ru.quarevio.client.modules.news

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import ru.quarevio.NewsFragment
import ru.quarevio.WebViewFragment
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.managers.deeplink.ProfiDeepLinkActivity
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.signInClient
import ru.quarevio.client.modules.activities.AppActivityDriver.tapDrawer
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.modules.order.OrderScreens
import ru.quarevio.client.modules.order.view.OrderFragment
import server.NewsItem
import server.OrderRecord

/** The notification centre as the side menu's news item opens it, against the backend stand-in's push sender. */
@RunWith(RobolectricTestRunner::class)
class NewsScreenTest : AppBackendTest() {
    /**
     * This is a getter, so each use looks the device up again for the session's uid at that
     * moment.
     */
    private val device get() = backend.state.data.pushSender.device(app.userSession.getUid())

    private fun openNews(vararg news: NewsItem): Pair<AppActivity, RecyclerView> {
        // The list is cleared before adding, so the device holds exactly this test's items.
        device.news.clear()
        device.news += news
        signInClient(backend, "9")
        val activity = open()
        tapDrawer(activity, R.id.navigation_drawer_btn_news)
        // The wait ends only once the news screen is current, every item on the device is marked
        // read and the adapter has rows, so the read marks are settled before any assertion.
        val list = waitFor {
            activity.findViewById<RecyclerView>(R.id.news_list)
                ?.takeIf { activity.currentFragment is NewsFragment && device.news.all { it.read } && it.adapter!!.itemCount > 0 }
        }
        // Laying the list out creates its child rows, which texts and the tests index by position.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return activity to list
    }

    /**
     * A row with no push text is read as a date heading.
     */
    private fun texts(list: RecyclerView) = (0 until list.childCount).map {
        val row = list.getChildAt(it)
        (row.findViewById<TextView>(R.id.news_push_text) ?: row.findViewById(R.id.news_date)).text.toString()
    }

    @Test
    fun pushesAreShownByDayAndMarkedReadAndATapOpensItsLink() {
        val (activity, list) = openNews(
            NewsItem("h1", "Cleaning discount", "app://news/1", "2026-03-01T10:00:00.000Z"),
            NewsItem("h2", "New specialist", "app://news/2", "2026-03-01T18:30:00.000Z"),
            NewsItem("h3", "Order reminder", "app://news/3", "2026-03-02T09:00:00.000Z"),
        )

        val rows = texts(list)
        // The expected rows are a heading, h1, h2, a heading, h3. The two 1 March items share one
        // heading and the 2 March item gets its own, which gives 5 rows.
        assertEquals(listOf("Cleaning discount", "New specialist", "Order reminder"), listOf(rows[1], rows[2], rows[4]))
        assertEquals(5, rows.size)
        assertTrue(device.news.all { it.read })

        // Child 2 is h2, "New specialist".
        list.getChildAt(2).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The started link gains "?force=true", and the intent carries the item's hash, its text
        // and the flag marking a notification-centre start.
        assertEquals("app://news/2?force=true", opened.dataString)
        assertEquals("h2", opened.getStringExtra("hsh"))
        assertEquals("New specialist", opened.getStringExtra("message"))
        assertTrue(opened.getBooleanExtra("ex_from_notification_center", false))
    }

    @Test
    fun aPaymentLinkOpensItsPageOverHomeWhereItsArrowLeads() {
        val (activity, list) = openNews(NewsItem("h4", "Package payment",
            "profiapp://quarevio.ru/webview?url=" + Uri.encode("${backend.url}/pay/preset-1") + "&title=Payment", "2026-03-01T10:00:00.000Z"))
        list.getChildAt(1).performClick()
        // The deep link activity is built with the intent the news tap started, and it starts the
        // next activity through the application, which open then builds.
        Robolectric.buildActivity(ProfiDeepLinkActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val page = open(shadowOf(app).nextStartedActivity)
        waitFor { page.currentFragment as? WebViewFragment }

        val toolbar = page.findViewById<Toolbar>(R.id.web_view_toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        waitFor { page.currentFragment as? MainFragment }
    }

    @Test
    fun aPushWithoutALinkOpensNothingAndIsReported() {
        val (activity, list) = openNews(NewsItem("h9", "Just text", "", "2026-03-01T10:00:00.000Z"))
        // The log is cleared so only reports from the tap below count.
        ShadowLog.clear()

        list.getChildAt(1).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        val reported = ShadowLog.getLogsForTag(app.packageName).filter { it.type == Log.ERROR }
        // single() demands exactly one error under the app's tag, and it must name the item's
        // hash.
        assertTrue(reported.single().msg.contains("h9"))
    }

    @Test
    fun anOrdersItemOpensItsDetailsInANewAppActivityWhereBackAndBackLeadHome() {
        // Order 803 belongs to client 9, the client openNews signs in, so the deep link leads to
        // one of the client's own orders.
        backend.state.data.orders.orders[803] = OrderRecord(803, "9").apply { description = "Plumber" }
        val (activity, list) = openNews(NewsItem("h5", "Order cancelled", "profiapp://quarevio.ru/detailsForOrder?orderId=803", "2026-03-01T10:00:00.000Z"))
        list.getChildAt(1).performClick()
        Robolectric.buildActivity(ProfiDeepLinkActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        // Frames run as the clock moves (OrderScreens.waitFor): the order screen's skeleton asks for a frame after each.
        ShadowChoreographer.setPaused(true)
        // This AppActivity is built from the intent the deep link activity started through the
        // application, while frames are paused.
        val linked = Robolectric.buildActivity(AppActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // Back leaves the details for the order beneath them, and the order for home beneath it.
        OrderScreens.waitFor { linked.currentFragment?.takeIf { it.javaClass.simpleName == "OrderDetailsFragment" && it.isResumed } }
        // Each back press follows a wait until the just-shown screen is resumed, so each press
        // acts on that screen.
        @Suppress("DEPRECATION")
        linked.onBackPressed()
        OrderScreens.waitFor { (linked.currentFragment as? OrderFragment)?.takeIf { it.isResumed } }
        @Suppress("DEPRECATION")
        linked.onBackPressed()
        OrderScreens.waitFor { linked.currentFragment as? MainFragment }
    }
}
