package ru.quarevio.client.modules.main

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
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import server.NewsItem

/** Home's menu-button dot, over the app's one unread news count from the stand-in's push sender. */
@RunWith(RobolectricTestRunner::class)
class MenuButtonDotTest : AppBackendTest() {

    private fun news(vararg items: NewsItem) = backend.state.data.pushSender.device(app.userSession.getUid()).news.apply {
        clear()
        backend.state.data.pushSender.calls.clear()
        addAll(items)
    }

    private fun count() = app.appComponent.notificationsCountUseCase().getNotificationsCount().value

    @Test
    fun theDotMarksUnreadNewsAndGoesOnceTheNewsAreRead() {
        backend.state.data.orders.create("9")
        val news = news(NewsItem("h1", "Cleaning discount", "app://news/1", "2026-03-01T10:00:00.000Z"))
        signIn(backend, "9")
        val activity = open()
        // The activity and the side menu each load the count as they start; both are in before the news are read
        // (a read answered between a load's serving and its landing would leave the count at 1).
        waitFor {
            activity.findViewById<View>(R.id.main_toolbar_hamburger_events)
                ?.takeIf { backend.state.data.pushSender.calls.count { it == "getPushesCount" } == 2 && count() == 1 && it.isVisible }
        }

        tapDrawer(activity, R.id.navigation_drawer_btn_news)
        // The news screen takes the read news off the count when the stand-in answers; leaving it sooner drops that.
        waitFor { (activity.currentFragment as? NewsFragment)?.takeIf { news.all { it.read } && count() == 0 } }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor {
            activity.findViewById<View>(R.id.main_toolbar_hamburger_events)
                ?.takeIf { activity.currentFragment is MainFragment && !it.isVisible }
        }
    }

    @Test
    fun withoutUnreadNewsTheDotIsHidden() {
        news()
        val activity = open()

        waitFor { activity.findViewById<View>(R.id.main_toolbar_hamburger_events)?.takeIf { !it.isVisible } }
    }
}
