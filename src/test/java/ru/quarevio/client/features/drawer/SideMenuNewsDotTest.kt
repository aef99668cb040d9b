/*
 * Checks that the drawer's news indicator follows unread news: it appears while a news item on the
 * signed-in device is unread, and it hides once the news screen has marked every item read. The
 * order and the news are set up before signIn and open.
 */
package ru.quarevio.client.features.drawer

import android.view.View
import androidx.core.view.isVisible
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.NewsFragment
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.signIn
import ru.quarevio.client.modules.activities.AppActivityDriver.tapDrawer
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import server.NewsItem

/** The side menu's news dot, over the app's one unread news count from the stand-in's push sender. */
@RunWith(RobolectricTestRunner::class)
class SideMenuNewsDotTest : AppBackendTest() {

    @Test
    fun theNewsDotMarksUnreadNewsAndGoesOnceTheNewsAreRead() {
        backend.state.data.orders.create("9")
        val device = backend.state.data.pushSender.device(app.userSession.getUid())
        // Clearing first leaves exactly one item, so "all read" below means this one item was
        // read.
        device.news.clear()
        device.news += NewsItem("h1", "Cleaning discount", "app://news/1", "2026-03-01T10:00:00.000Z")
        signIn(backend, "9")
        val activity = open()
        val dot = activity.findViewById<View>(R.id.navigation_drawer_news_events)

        // waitFor polls until the block returns non-null, so takeIf turns a visibility check into
        // the wait condition.
        waitFor { dot.takeIf { it.isVisible } }

        tapDrawer(activity, R.id.navigation_drawer_btn_news)
        // All three must hold at once: the news screen is current, the backend has every item
        // read, and the dot is hidden.
        waitFor { dot.takeIf { activity.currentFragment is NewsFragment && device.news.all { it.read } && !it.isVisible } }
    }
}
