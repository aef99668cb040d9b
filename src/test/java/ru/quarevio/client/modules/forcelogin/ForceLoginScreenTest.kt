/*
 * Opens AppActivity through Robolectric with isForceLogout set and checks the sign-in intro it
 * shows. intro saves a city and the CityDetectedByIp setting before opening, so each opened
 * activity starts from known settings. popup polls for the first dialog fragment that the intro's
 * fragment holds, and tap clicks the action with the given tag and then idles. The second test
 * opens the intro three times and checks that answering the popup either way clears the setting,
 * so the third opening shows no popup.
 */
package ru.quarevio.client.modules.forcelogin

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.City
import ru.quarevio.CityDetectedByIp
import ru.quarevio.ForceLoginFragment
import ru.quarevio.PreferenceKeys
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor

/** The sign-in intro as AppActivity shows it to a client who is signed out, over the city that the start saved. */
@RunWith(RobolectricTestRunner::class)
class ForceLoginScreenTest : AppBackendTest() {
    /**
     * This is a getter, so every read goes through the app component's current settings store.
     */
    private val settings get() = app.appComponent.settingsStore()

    private fun intro(cityByIp: Boolean): AppActivity {
        PreferencesCityStorage(app).saveCity(City("1", "Kazan"))
        // The start marks a city that it found by the caller's address.
        settings.put(PreferenceKeys.CityDetectedByIp, cityByIp)
        return open(AppActivity.createIntent(app, isForceLogout = true))
    }

    /**
     * Polls until the intro's child fragments include a DialogFragment; the cast fails the test if
     * another fragment is current.
     */
    private fun AppActivity.popup() = waitFor {
        (currentFragment as ForceLoginFragment).childFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()
    }

    private fun DialogFragment.tap(action: String) {
        // Actions are found by tag inside the dialog's action row, so the strings the tests pass
        // must match the views' tags.
        dialog!!.findViewById<View>(R.id.dialog_alert_actions).findViewWithTag<View>(action).performClick()
        idle()
    }

    @Test
    fun theIntroShowsTheSavedCityWhoseButtonOpensTheCitiesAndTheSpecialistsSiteNeedsABrowser() {
        val activity = intro(cityByIp = false)
        val city = activity.findViewById<TextView>(R.id.force_login_city)
        assertEquals("Kazan", city.text.toString())

        city.performClick()
        idle()
        // Tapping the city starts another AppActivity; only the started component's class is
        // compared.
        assertEquals(AppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // The test installs no app that handles the site's intent, so the intro shows its
        // no-browser error.
        activity.findViewById<View>(R.id.force_login_become_specialist).performClick()
        assertEquals(activity.getString(R.string.force_login_browser_not_found), activity.findViewById<TextView>(R.id.force_login_error).text.toString())
    }

    @Test
    fun theCityByIpPopupIsAnsweredOnceAndItsRefusalOpensTheCities() {
        val activity = intro(cityByIp = true)
        val popup = activity.popup()
        assertEquals("Is your city Kazan?", popup.dialog!!.findViewById<TextView>(R.id.dialog_alert_title).text.toString())
        // Because it is not cancelable, back or a tap outside cannot dismiss it; one of its
        // actions must answer it.
        assertFalse(popup.isCancelable)

        popup.tap("action_geo_confirm")
        assertEquals(false, settings[PreferenceKeys.CityDetectedByIp])
        assertEquals("Kazan", activity.findViewById<TextView>(R.id.force_login_city).text.toString())
        // Confirming keeps the client on the intro: no activity was started.
        assertNull(shadowOf(activity).nextStartedActivity)

        val again = intro(cityByIp = true)
        again.popup().tap("action_geo_escape")
        assertEquals(false, settings[PreferenceKeys.CityDetectedByIp])
        assertEquals(AppActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
        // Answered, the popup is not shown again.
        val next = open(AppActivity.createIntent(app, isForceLogout = true))
        // The setting, false since the last answer, leaves the intro's child fragment manager
        // empty.
        assertEquals(emptyList<Any>(), (next.currentFragment as ForceLoginFragment).childFragmentManager.fragments)
    }
}
