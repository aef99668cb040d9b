/*
 * Robolectric tests of the sign-in flows that AppActivity hosts: an SMS code typed or read by the
 * SMS retriever, the name step for new clients, and VK sign-in from both the intro and the
 * chooser. chooser() opens AppActivity routed to the login chooser. nextStart() replays a launch
 * from the manifest's launcher to check that a sign-in outlasts a restart. askPin and
 * answerVkSignIn from SignInSteps drive the phone step and the network's screen. One test pauses
 * the Choreographer and moves the looper clock by hand, so animations advance only with it.
 */
package ru.quarevio.client.modules.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import ru.quarevio.client.AppBackendTest
import ru.quarevio.android.view.PinView
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.loginchooser.view.LoginChooserFragment
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import server.GeoIpRecord

@RunWith(RobolectricTestRunner::class)
class SignInTest : AppBackendTest() {

    /**
     * askForName is shared backend state, so it is turned off after each test.
     */
    @After
    fun namesNotAsked() {
        backend.state.accounts.askForName = false
    }

    /**
     * Opens AppActivity and routes it to the login chooser, then idles so the chooser exists
     * before the caller clicks into it.
     */
    private fun chooser(): AppActivity = open().also {
        it.goToLoginScreen()
        idle()
    }

    /** The launcher's next start, as the user would open the app again: the screen that AppActivity shows. */
    private fun nextStart(): AppActivity {
        // Finds the manifest's single launcher activity, starts it, and opens the AppActivity
        // intent it starts, as a real launch would.
        val launcher = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0,
        ).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>).setup().get()
        return open(waitFor { shadowOf(splash).nextStartedActivity })
    }

    @Test
    fun aNewClientBySmsGivesTheNameAndTheNextStartOpensHome() {
        // Resolves the local address to Moscow so the new client has a city.
        backend.state.data.cities.geoByIp["127.0.0.1"] = GeoIpRecord("RU", "Москва", "1")
        backend.state.accounts.askForName = true
        val activity = chooser()
        activity.findViewById<View>(R.id.login_chooser_phone_button).performClick()
        idle()
        askPin(activity, "+7 900 765-43-21").setText(backend.state.accounts.sms.last { it.phone == "79007654321" }.pin)

        // The backend asks the new client's name before it signs them in.
        val name = waitFor { activity.findViewById<EditText>(R.id.login_name_et_account_name) }
        // A null user id here confirms that the correct pin alone did not complete the sign-in.
        assertNull(app.userSession.userId)
        name.setText("Anna")
        activity.findViewById<View>(R.id.login_name_save_click_listener).performClick()
        waitFor { activity.currentFragment as? MainFragment }
        assertEquals("home keeps no title of the sign-in's screens", app.getString(R.string.app_name), activity.title.toString())

        val account = backend.state.accounts.accounts.values.single { it.phone == "79007654321" }
        assertEquals("Anna", account.name)
        assertEquals(account.id, app.userSession.userId)
        // A new launch from the splash lands on home, so the credentials were persisted, not only
        // held in memory.
        assertTrue(nextStart().currentFragment is MainFragment)
    }

    @Test
    fun theSmsThatTheRetrieverReadsFillsTheCodeAndSignsIn() {
        val activity = chooser()
        activity.findViewById<View>(R.id.login_chooser_phone_button).performClick()
        idle()
        // The code is never typed; the field askPin returns is unused here.
        askPin(activity, "+7 900 765-33-44")
        val code = activity.findViewById<PinView>(R.id.pin_view)
        val pin = backend.state.accounts.sms.last { it.phone == "79007653344" }.pin
        // Sends a broadcast shaped like the one the SMS Retriever API delivers: a SUCCESS status
        // and a message that contains the code. setPackage addresses it to this app's receiver.
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(app.packageName)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Code: $pin\nhash"))

        // The code step fills the field a moment after the SMS: the clock moves on there.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)).let { activity.currentFragment as? MainFragment } }
        // The PinView shows the code taken from the message text.
        assertEquals(pin, code.pin)
        assertEquals(backend.state.accounts.accounts.values.single { it.phone == "79007653344" }.id, app.userSession.userId)
    }

    @Test
    fun theChooserTappedWhileItFadesInIsNotLeftDrawnOverHome() {
        // Frames come only as the clock goes on, as on a device: the chooser's fade-in takes its time.
        ShadowChoreographer.setPaused(true)
        // With frames paused, only this moves time on, so every step below is given an explicit
        // amount of it.
        fun clock(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        // The force-logout intent opens the intro, and one second lets its screens draw.
        val activity = open(AppActivity.createIntent(app, isForceLogout = true)).also { clock(1000) }
        activity.findViewById<View>(R.id.force_login_phone).performClick()
        clock(100)
        // Keeps the chooser's view, caught 100 ms into its fade-in, to check after home opens.
        // requireView fails the test if it has no view yet.
        val chooser = activity.supportFragmentManager.findFragmentByTag(LoginChooserFragment.TAG)!!.requireView()
        activity.findViewById<View>(R.id.login_chooser_phone_button).performClick()
        clock(1000)
        // Gives askPin its own waitFor that moves the clock 50 ms before each look for the code
        // field, because paused frames would otherwise never bring that step on.
        askPin(activity, "+7 900 765-11-22") { read -> waitFor { clock(50).let { read() } } }
            .setText(backend.state.accounts.sms.last { it.phone == "79007651122" }.pin)
        waitFor { clock(50).let { activity.currentFragment as? MainFragment } }
        assertFalse("the chooser's view stays drawn in the screen's container", chooser.isAttachedToWindow)
    }

    @Test
    fun theIntrosVkStartsTheNetworksSignInAtOnce() {
        // The intro's VK button starts the network's sign-in directly, without passing through the
        // chooser.
        val activity = open(AppActivity.createIntent(app, isForceLogout = true))
        activity.findViewById<View>(R.id.force_login_vk).performClick()
        idle()

        // The backend's signIn issues a token it accepts for the VK user, and answerVkSignIn
        // returns it as the network screen's result.
        answerVkSignIn(activity, "olga", backend.state.accounts.signIn("vk", "olga"))
        waitFor { activity.currentFragment as? MainFragment }
        // The account is found by its social id, formed as the network and the user id joined by a
        // colon.
        assertEquals(backend.state.accounts.accounts.values.single { it.data["social"] == "vk:olga" }.id, app.userSession.userId)
    }

    @Test
    fun theChoosersVkSignsInWithTheNetworksAccountAndARefusedTokenStaysOut() {
        val activity = chooser()
        activity.findViewById<View>(R.id.login_chooser_vk_button).performClick()
        // A token the backend never issued is refused: a toast appears and the session stays
        // empty.
        answerVkSignIn(activity, "olga", "a token the network never gave")
        waitFor { ShadowToast.getTextOfLatestToast() }
        assertNull(app.userSession.userId)

        // The same button must work again after the refusal.
        activity.findViewById<View>(R.id.login_chooser_vk_button).performClick()
        answerVkSignIn(activity, "olga", backend.state.accounts.signIn("vk", "olga"))
        waitFor { activity.currentFragment as? MainFragment }

        val account = backend.state.accounts.accounts.values.single { it.data["social"] == "vk:olga" }
        assertEquals(account.id, app.userSession.userId)
        // The stored credentials token resolves to the same account, so the sign-in was saved and
        // not only placed in the session.
        assertEquals(account.id, app.getSharedPreferences("credentials", 0).getString("token", null)?.let { backend.state.findToken(it)?.userId })
    }
}
