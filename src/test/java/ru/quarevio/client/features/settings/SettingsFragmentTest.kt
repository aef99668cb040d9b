/*
 * Opens AppActivity, taps the settings item in its side menu, and checks the settings screen
 * against the local backend, signed in or as a visitor. rows polls the main looper until the
 * switch rows appear. settle waits for the screen's view model to finish its work, so state can be
 * checked both on the screen and in the backend's notification settings.
 */
package ru.quarevio.client.features.settings

import android.os.Looper
import androidx.lifecycle.ViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.android.view.TextAndSwitcherView
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.features.settings.data.SubscriptionType
import ru.quarevio.client.features.settings.view.SettingsFragment
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.signIn
import ru.quarevio.client.modules.activities.AppActivityDriver.tapDrawer
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.activities.AppActivityDriver.workOver
import server.notifications

/** The settings screen, opened from AppActivity's side menu. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest : AppBackendTest() {

    /**
     * Waits up to 5000 ms for switch rows, running main-looper tasks between 20 ms sleeps. It
     * returns an empty list when none come, instead of failing.
     */
    private fun rows(activity: AppActivity): List<TextAndSwitcherView> {
        val until = System.currentTimeMillis() + 5000
        fun found() = activity.findViewById<android.view.ViewGroup>(R.id.subscriptions_container)
            ?.let { c -> (0 until c.childCount).map(c::getChildAt).filterIsInstance<TextAndSwitcherView>() }.orEmpty()
        while (found().isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return found()
    }

    /**
     * Matches rows by their tag; single throws unless exactly one row has that type.
     */
    private fun row(activity: AppActivity, type: SubscriptionType) = rows(activity).single { it.tag == type }

    /** Runs the main looper until the settings screen's view model has no work running: its loads and saves are over. */
    private fun settle(activity: AppActivity) {
        val screen = activity.currentFragment as SettingsFragment
        // The fragment's presenter is cast to ViewModel, so the cast fails for any other
        // presenter. takeIf turns false into null, so waitFor keeps retrying until the work is
        // over.
        waitFor { workOver(screen.presenter as ViewModel).takeIf { it } }
        idle()
    }

    private fun launch(loggedIn: Boolean): AppActivity {
        // A client who has just signed up: the backend keeps no settings of theirs yet.
        val client = backend.state.accounts.account(phone = "79005550005", name = "Nina")
        // Visitors skip signIn, so the activity opens with no account.
        if (loggedIn) signIn(backend, client.id)
        return open().also { tapDrawer(it, R.id.navigation_drawer_btn_settings) }
    }

    @Test
    fun clientTurnsOrderEmailOnFromTheSettingsScreen() {
        val activity = launch(loggedIn = true)
        val email = row(activity, SubscriptionType.ORDER_EMAIL)
        assertFalse(email.binding.switcher.isChecked)

        // performClick toggles the switch. settle then waits for the save to finish before the
        // backend state is read.
        email.binding.switcher.performClick()
        settle(activity)
        // values.single holds because the save creates the only client entry; the backend kept no
        // settings before it.
        assertTrue(backend.state.notifications.clients.values.single().order["email"]!!)
        // The row is looked up again instead of reusing email, so the check reads the screen as it
        // stands after the save.
        assertTrue(row(activity, SubscriptionType.ORDER_EMAIL).binding.switcher.isChecked)
    }

    @Test
    fun visitorGetsNoSettingsRowsAndCanGoBack() {
        val activity = launch(loggedIn = false)
        settle(activity)
        assertTrue(activity.currentFragment is SettingsFragment)
        // A visitor gets no rows: the container stays empty once the work has settled.
        assertEquals(0, activity.findViewById<android.view.ViewGroup>(R.id.subscriptions_container).childCount)
        activity.findViewById<android.view.View>(R.id.back_button).performClick()
        // Back leaves the settings screen; waitFor ends once another fragment is current.
        waitFor { activity.currentFragment.takeIf { it !is SettingsFragment } }
    }
}
