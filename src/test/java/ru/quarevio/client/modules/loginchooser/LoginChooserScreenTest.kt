/*
 * Opens the app's activity on the login screen twice, once with the "facebook_sdk_initialize" flag
 * on and once with it off, and checks which social sign-in buttons are visible. open() writes the
 * flag into the "flags" preferences before building the activity. It then switches to the login
 * screen and idles the main looper before returning.
 */
package ru.quarevio.client.modules.loginchooser

import android.content.Context
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivity

@RunWith(RobolectricTestRunner::class)
class LoginChooserScreenTest : AppBackendTest() {

    /** Facebook is offered by the flag that says its SDK is set up; Google where Play services run (not on this test device). */
    private fun open(facebook: Boolean): AppActivity {
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the flag is stored before the activity below is built.
        app.getSharedPreferences("flags", Context.MODE_PRIVATE).edit().putBoolean("facebook_sdk_initialize", facebook).commit()
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(AppActivity::class.java, AppActivity.createIntent(app)).setup().get()
        activity.goToLoginScreen()
        // Runs the work that goToLoginScreen posted, so the chooser's views exist when they are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun facebookIsOfferedByItsFlagAndGoogleOnlyWithPlayServices() {
        assertEquals(View.VISIBLE, open(facebook = true).findViewById<View>(R.id.login_chooser_facebook_button).visibility)
        // A second activity with the flag off; Google stays hidden on this device either way, and
        // VK is shown regardless of the flag.
        val host = open(facebook = false)
        assertEquals(View.GONE, host.findViewById<View>(R.id.login_chooser_facebook_button).visibility)
        assertEquals(View.GONE, host.findViewById<View>(R.id.login_chooser_google_button).visibility)
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.login_chooser_vk_button).visibility)
    }
}
