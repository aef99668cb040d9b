/*
 * Runs the social login Expo module under Robolectric, recording its answers with a Promise that
 * keeps the resolved value and the reject code. A login starts SocialLoginActivity for result with
 * request code 1021 from the current activity. That activity in turn starts the VK account
 * chooser, and the chooser's result travels back into the promise through the module's
 * onActivityResult. The tests cover a login with no current activity, a chosen account, a cancel,
 * logout, and a sign-in screen recreated while the chooser is open.
 */
package ru.quarevio.social.rn

import android.app.Activity
import android.content.Intent
import expo.modules.kotlin.Promise
import expo.modules.kotlin.events.OnActivityResultPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vk.ScopeLauncher

@RunWith(RobolectricTestRunner::class)
class SocialLoginModuleTest {
    /**
     * Keeps only the last resolved value and reject code; the reject message and cause are
     * ignored.
     */
    private class Recorder : Promise {
        var value: Any? = null
        var code: String? = null
        override fun resolve(value: Any?) {
            this.value = value
        }

        override fun reject(code: String, message: String?, cause: Throwable?) {
            this.code = code
        }
    }

    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val module = SocialLoginModule()
    private val definition = module.definition()

    /** Runs the VK login the module starts; [answer] is what the account chooser gives back. */
    private fun vkLogin(resultCode: Int, answer: Intent?): Recorder {
        val promise = Recorder().also { definition.callAsync("login", it, "vk") }
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(1021, started.requestCode)
        // Builds the login screen from the intent the module started, as the system would launch
        // it.
        val login = Robolectric.buildActivity(SocialLoginActivity::class.java, started.intent).setup().get()
        val chooser = shadowOf(login).nextStartedActivityForResult
        assertEquals(ScopeLauncher.ACTION_LOGIN, chooser.intent.action)
        // Delivers the chooser's answer to the login screen.
        shadowOf(login).receiveResult(chooser.intent, resultCode, answer)
        // Forwards the login screen's own result to the module under request code 1021, in place
        // of the system returning it to host.
        definition.onActivityResult(
            host,
            OnActivityResultPayload(1021, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        )
        return promise
    }

    @Test
    fun vkLoginGivesTheChosenAccountAndACancelGivesAbort() {
        // No current activity is set yet, so the login is rejected; host is set only afterwards.
        assertEquals("ERR_ACTIVITY_NOT_FOUND", Recorder().also { definition.callAsync("login", it, "vk") }.code)
        module.appContext.currentActivity = host

        val chosen = Intent()
            .putExtra(ScopeLauncher.EXTRA_USER_ID, "501")
            .putExtra(ScopeLauncher.EXTRA_ACCESS_TOKEN, "vk-token")
            .putExtra(ScopeLauncher.EXTRA_EMAIL, "client@example.org")
        // The answer carries no expiry, and the result reports expiresIn as 0.
        assertEquals(
            mapOf(
                "type" to "success", "token" to "vk-token", "userId" to "501", "expiresIn" to 0,
                "socialType" to "vk", "email" to "client@example.org"
            ),
            vkLogin(Activity.RESULT_OK, chosen).value
        )
        // A cancelled chooser with no data resolves to an abort rather than a rejection.
        assertEquals(mapOf("type" to "abort"), vkLogin(Activity.RESULT_CANCELED, null).value)
        assertEquals(true, definition.call("logout"))
    }

    @Test
    fun recreatedSignInScreenStartsNoSecondLoginAndStillAnswers() {
        val screen = Robolectric.buildActivity(SocialLoginActivity::class.java, SocialLoginActivity.createIntent(host, "vk")).setup()
        val chooser = shadowOf(screen.get()).nextStartedActivityForResult

        val login = screen.recreate().get()
        // After recreation no second chooser is started, yet the first chooser's result still
        // reaches the new instance and finishes it.
        assertNull(shadowOf(login).nextStartedActivityForResult)
        shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        assertTrue(login.isFinishing)
    }
}
