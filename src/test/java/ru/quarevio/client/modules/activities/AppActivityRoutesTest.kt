package ru.quarevio.client.modules.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlinx.coroutines.runBlocking
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.AlertDialogFragment
import ru.quarevio.DeepLinkParser
import ru.quarevio.ForceLoginFragment
import ru.quarevio.PreferenceKeys
import ru.quarevio.ReturnedToOldApp
import ru.quarevio.OrderContext
import ru.quarevio.StoriesFragment
import ru.quarevio.appComponent
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainActivity
import ru.quarevio.client.R
import ru.quarevio.client.features.accountreviews.view.AccountReviewsFragment
import ru.quarevio.client.managers.deeplink.ProfiDeepLinkActivity
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.signIn
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.main.homeRows
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.modules.myorders.presentation.view.MyOrdersFragment
import ru.quarevio.client.modules.order.view.OrderFragment
import server.NotificationRecord
import server.OrderRecord

/** AppActivity's router targets that no screen's own test reaches: the stories, the order by its link, the
 * link back to this app over the sign-in intro, the update dialog, the link that starts the app and the next one. */
@RunWith(RobolectricTestRunner::class)
class AppActivityRoutesTest : AppBackendTest() {

    @After
    fun currentVersion() {
        backend.settings.minVersion = "0"
        backend.settings.latestVersion = "0"
        ShadowChoreographer.setPaused(false)
    }

    /** Runs the main looper a frame's worth at a time until [read] gives a value. */
    private fun <T> framesUntil(read: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Unlike AppActivityDriver.idle, this moves the clock on 20 ms, so frames held by a
            // paused choreographer can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came in time")
    }

    @Test
    fun theNewAppsBannerOpensTheStoriesSlidesWhoseFinalButtonOpensTheNewAppAndCloseReturnsHome() {
        // Home has a notifications block for the banner to lead.
        backend.state.data.mainBlocks.notifications += NotificationRecord("n1", "INFO")
        val activity = open()
        // The finally clears the added notification even if the banner never shows.
        try {
            // The banner must be the first home row, as the click below hits the recycler's first
            // child.
            waitFor { homeRows(activity).firstOrNull()?.takeIf { it == activity.getString(R.string.main_profix_banner) } }
        } finally {
            backend.state.data.mainBlocks.notifications.clear()
        }
        activity.findViewById<RecyclerView>(R.id.main_recycler).getChildAt(0).performClick()
        idle()
        assertTrue(activity.currentFragment is StoriesFragment)
        // The presenter builds its slides and steps through them off the main thread; the fragment posts what it shows.
        fun titleIs(id: Int) = waitFor { activity.findViewById<TextView>(R.id.stories_title).text.takeIf { it == activity.getString(id) } }
        titleIs(R.string.onboarding_title_first_slide)
        activity.findViewById<View>(R.id.stories_next).performClick()
        titleIs(R.string.onboarding_title_second_slide)
        activity.findViewById<View>(R.id.stories_previous).performClick()
        titleIs(R.string.onboarding_title_first_slide)

        // Skip fills the bars of the slides it passes and shows the final slide's button instead of next.
        activity.findViewById<View>(R.id.stories_skip).performClick()
        val transit = waitFor { activity.findViewById<View>(R.id.stories_transit).takeIf { it.isShown } }
        val bars = activity.findViewById<ViewGroup>(R.id.stories_progress)
        // After skip there are five progress bars, and the fourth, index 3, must hold 20000.
        assertEquals(5, bars.childCount)
        assertEquals(20000, (bars.getChildAt(3) as ProgressBar).progress)
        assertFalse(activity.findViewById<View>(R.id.stories_next).isShown)
        // Nothing starts until the final button is pressed; then MainActivity is started.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        transit.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // Close leaves the stories for home.
        activity.findViewById<View>(R.id.stories_close).performClick()
        idle()
        assertTrue(activity.currentFragment is MainFragment)
    }

    @Test
    fun anOrdersLinkOpensTheOrderOverHomeAndItsOwnBackHandlerReturnsThere() {
        // Order 801 belongs to user 9, whom signIn stores as the signed-in client.
        backend.state.data.orders.orders[801] = OrderRecord(801, "9").apply { description = "Plumber" }
        signIn(backend, "9")
        val converter = appComponent(app).deepLinkConverterProvider.get() as DeepLinkParser
        // The app's converter turns the order link into a result carrying an intent factory.
        val link = converter.convertLink("profiapp://quarevio.ru/detailsForOrder?orderId=801")
        val controller = Robolectric.buildActivity(AppActivity::class.java, AppActivity.createIntent(app)).setup()
        idle()
        val activity = controller.get()
        // From here frames run only as the clock moves: each frame of the order screen's skeleton asks for the next.
        ShadowChoreographer.setPaused(true)
        // The link's intent is pointed at AppActivity and delivered as a new intent to the running
        // activity.
        controller.newIntent(link.intentFactory!!.setClass(activity, AppActivity::class.java))
        val order = framesUntil { activity.currentFragment as? OrderFragment }
        // The order screen must get the order id in its OrderContext argument.
        assertEquals(801L, order.arguments?.getParcelable<OrderContext>("EXTRA_MODULE_CONTEXT")?.orderId)

        // A details link opens the order's details over it; back leaves them for the order, whose back leaves to home.
        framesUntil { activity.currentFragment?.takeIf { it.javaClass.simpleName == "OrderDetailsFragment" } }
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        framesUntil { activity.currentFragment as? OrderFragment }
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        framesUntil { activity.currentFragment as? MainFragment }
        // If the activity is not finishing, the second back stopped at home rather than closing
        // it.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aLinkThatStartsTheAppOpensItsScreenOverHome() {
        signIn(backend, "9")
        // The page extra on the starting intent opens My Orders; back must land on home and keep
        // the activity open.
        val activity = open(AppActivity.createIntent(app).putExtra(DeepLinkParam.PAGE.key, DeepLinkPage.ORDER_HISTORY))
        waitFor { activity.currentFragment as? MyOrdersFragment }

        @Suppress("DEPRECATION")
        activity.onBackPressed()
        waitFor { activity.currentFragment as? MainFragment }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theNextLinkAfterTheOneThatStartedTheAppOpensItsScreen() {
        signIn(backend, "9")
        val controller = Robolectric.buildActivity(
            AppActivity::class.java,
            AppActivity.createIntent(app).putExtra(DeepLinkParam.PAGE.key, DeepLinkPage.ORDER_HISTORY),
        ).setup()
        val activity = controller.get()
        waitFor { activity.currentFragment as? MyOrdersFragment }

        // A second page extra, sent through newIntent after the first was handled, must open the
        // reviews screen.
        controller.newIntent(AppActivity.createIntent(app).putExtra(DeepLinkParam.PAGE.key, DeepLinkPage.ACCOUNT_REVIEWS))
        waitFor { activity.currentFragment as? AccountReviewsFragment }
    }

    @Test
    fun theLinkBackToThisAppTakesTheSignInIntroAwayFromTheOpenApp() {
        // A force-logout intent opens on the sign-in intro.
        val activity = open(AppActivity.createIntent(app, isForceLogout = true))
        assertTrue(activity.currentFragment is ForceLoginFragment)

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("profiapp://quarevio.ru/backInOldKmp"))
        // The deep-link activity is finishing right after setup; once idled, the intro is gone and
        // the returned flag is stored as true.
        assertTrue(Robolectric.buildActivity(ProfiDeepLinkActivity::class.java, link).setup().get().isFinishing)
        idle()
        assertFalse(activity.supportFragmentManager.fragments.any { it is ForceLoginFragment })
        assertEquals(true, appComponent(app).commonPreferences()[PreferenceKeys.ReturnedToOldApp])
    }

    @Test
    fun aVersionTheBackendNoLongerServesShowsTheForcedUpdateWhoseActionOpensTheStore() {
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}"))
        // Makes the store intent resolvable, so the update action can start it and the shadow
        // records it.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            store,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } },
        )
        // Raises both version bounds to 99.0, so home's first request is refused.
        backend.settings.minVersion = "99.0"
        backend.settings.latestVersion = "99.0"
        val activity = open()

        // Home's first request is refused for the version: the app asks for the version info and offers the update.
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // The forced update dialog cannot be cancelled.
        assertFalse(shadowOf(dialog).isCancelable)
        // Each later refused request checks the version again; the dialog that shows stays the only one.
        repeat(2) { runBlocking { app.authHandler.checkVersion() } }
        idle()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is AlertDialogFragment })
        // The dialog has no continue action, only update, whose click must start an activity with
        // the store intent's data.
        assertEquals(null, dialog.window!!.decorView.findViewWithTag<View>("TAG_ACTION_VERSION_CONTINUE"))
        dialog.window!!.decorView.findViewWithTag<View>("TAG_ACTION_VERSION_UPDATE").performClick()
        idle()
        assertEquals(store.data, shadowOf(activity).nextStartedActivity.data)
    }
}
