/*
 * Robolectric tests of AppActivity against the test backend that AppBackendTest provides, driven
 * through AppActivityDriver's open, idle and waitFor. Two tests start from the launcher activity
 * that the manifest declares and let it start AppActivity, so they follow the path a real app
 * launch takes. The other tests open AppActivity directly. Together they check which fragment each
 * router call shows, the intents sent to other apps, the forced-logout screen, the double-back
 * exit, and a phone sign-in with a wrong and then a right SMS code, read back from the backend's
 * state.
 */
package ru.quarevio.client.modules.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.quarevio.android.view.phone.PhoneView
import ru.quarevio.ForceLoginFragment
import ru.quarevio.client.features.presetdetails.view.PresetDetailsFragment
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainActivity
import ru.quarevio.client.R
import ru.quarevio.client.features.orderdetails.view.OrderDetailsFragment
import ru.quarevio.client.modules.listing.presentation.view.ListingFragment
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.modules.myorders.presentation.view.MyOrdersFragment
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.signIn
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import server.GeoIpRecord

@RunWith(RobolectricTestRunner::class)
class AppActivityTest : AppBackendTest() {

    @Test
    fun theLauncherLeadsToAppActivityOnTheHomeScreen() {
        // Seeds the backend's geo lookup so that a request from the local address resolves to
        // Moscow with city id "1".
        backend.state.data.cities.geoByIp["127.0.0.1"] = GeoIpRecord("RU", "Москва", "1")
        // A signed-in user goes to the home screen; one who is not is asked to sign in first.
        signIn(backend, "42")
        // Finds the activity that answers a MAIN/LAUNCHER intent in this package, so the test
        // follows whatever class the manifest names. single() fails the test if there is none or
        // more than one.
        val launcher = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0,
        ).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>).setup().get()
        // Waits until the splash has started its next activity, because it may do so after setup
        // returns.
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(AppActivity::class.java.name, next.component?.className)

        // Builds AppActivity from the exact intent the splash started, extras included.
        val activity = open(next)
        assertTrue(activity.currentFragment is MainFragment)
    }

    @Test
    fun eachRouterCallLandsOnItsScreen() {
        val activity = open()
        // Each pair is a router call and the fragment class it must leave current. The calls run
        // in this order on one activity, so each one leaves the previous screen, and goToMain
        // comes last to check the way back home.
        val screens = listOf(
            { activity.goToMyOrders() } to MyOrdersFragment::class.java,
            { activity.goToSageSearch("plumber") } to SageSearchFragment::class.java,
            { activity.goToProfiles(listOf("tutors")) } to ListingFragment::class.java,
            { activity.goToRepeatedOrder(7) } to OrderDetailsFragment::class.java,
            { activity.goToPresetDetails(3) } to PresetDetailsFragment::class.java,
            { activity.goToMain() } to MainFragment::class.java,
        )
        for ((call, screen) in screens) {
            call()
            // Runs queued work so the transaction that the call started has taken effect before
            // currentFragment is read.
            idle()
            assertEquals(screen, activity.currentFragment?.javaClass)
        }

        // These three calls leave the app, so each is checked only by the intent it started, taken
        // off the shadow's queue of started activities in order.
        activity.openProfiXActivity()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        activity.callPhone("+70000000000")
        // The number goes into a tel: URI unchanged.
        assertEquals("tel:+70000000000", shadowOf(activity).nextStartedActivity.data.toString())
        activity.sendFeedbackEmail()
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun aForcedLogoutOpensTheLoginOverTheApp() {
        val activity = open()
        // Ends the session from outside the activity, as the app's auth handler would, and expects
        // the activity to react by showing the login.
        app.authHandler.forceLogout()
        idle()
        assertTrue(activity.currentFragment is ForceLoginFragment)
        // The intro offers the phone and Google; this build has no Facebook login.
        assertTrue(activity.findViewById<View>(R.id.force_login_phone).isShown)
        assertTrue(activity.findViewById<View>(R.id.force_login_google).isShown)
        assertFalse(activity.findViewById<View>(R.id.force_login_facebook).isShown)

        // The same screen must appear when AppActivity is started with the force-logout flag in
        // its intent, not only after a live logout.
        val forced = open(AppActivity.createIntent(app, isForceLogout = true))
        assertTrue(forced.currentFragment is ForceLoginFragment)
    }

    @Test
    fun aSecondBackOnHomeWithinTheWindowClosesTheApp() {
        // The first back on home only arms the exit, and the second, while still armed, finishes
        // the activity.
        val activity = open()
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        // On a fresh activity, waitFor polls until backPressArmed turns false, meaning the window
        // has run out. A back after that must not finish.
        val late = open()
        @Suppress("DEPRECATION")
        late.onBackPressed()
        waitFor { true.takeUnless { late.backPressArmed } }
        @Suppress("DEPRECATION")
        late.onBackPressed()
        assertFalse(late.isFinishing)
    }

    @Test
    fun aSignedOutStartSignsInByPhoneWithTheSmsCodeAndGoesHome() {
        // No signIn call here, so the launch must land on the login intro.
        backend.state.data.cities.geoByIp["127.0.0.1"] = GeoIpRecord("RU", "Москва", "1")
        val launcher = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0,
        ).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>).setup().get()
        val activity = open(waitFor { shadowOf(splash).nextStartedActivity })
        assertTrue(activity.currentFragment is ForceLoginFragment)

        // The intro's phone button leads to the login chooser, and the chooser's phone button
        // leads to the phone entry step.
        activity.findViewById<View>(R.id.force_login_phone).performClick()
        idle()
        activity.findViewById<View>(R.id.login_chooser_phone_button).performClick()
        idle()
        activity.findViewById<PhoneView>(R.id.et_phone).binding.phoneText.setText("+7 900 123-45-67")
        // Moves the main looper's clock a second on before the click, because the request button
        // takes only one click in a moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.btn_request_pin).performClick()
        val code = waitFor { activity.findViewById<EditText>(R.id.et_pin_code) }
        // The backend records each SMS under the phone's digits only; last takes the newest code
        // sent to that number.
        val pin = backend.state.accounts.sms.last { it.phone == "79001234567" }.pin

        // Types a code sure to differ from the real one: 1111 if the pin is 0000, otherwise 0000.
        // No button is pressed after typing.
        code.setText(if (pin == "0000") "1111" else "0000")
        waitFor { ShadowToast.getTextOfLatestToast() }
        assertEquals(activity.getString(R.string.user_account_error_pin_invalid), ShadowToast.getTextOfLatestToast())
        // The result is null when no token is stored or when the backend maps it to no user, so a
        // wrong code signed no one in.
        assertNull(app.getSharedPreferences("credentials", 0).getString("token", null)?.let { backend.state.findToken(it)?.userId })

        code.setText(pin)
        waitFor { (activity.currentFragment as? MainFragment) }
        // The saved token must resolve to an account with the typed phone; !! fails the test if
        // the token or the account is missing.
        val token = app.getSharedPreferences("credentials", 0).getString("token", null)!!
        assertEquals("79001234567", backend.state.accounts.accounts[backend.state.findToken(token)!!.userId]!!.phone)
    }

}
