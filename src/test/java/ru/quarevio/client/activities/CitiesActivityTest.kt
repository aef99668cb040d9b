/*
 * Drives the city picker end to end against the backend set up by AppBackendTest. It opens the
 * activity with params whose section is the settings page and waits until the list has rows. It
 * then taps the row for Алматы and confirms, and checks both the stored city and the activity
 * started next. Rows arrive asynchronously, so the list is polled: each poll idles the main looper
 * and forces a layout pass so that RecyclerView binds child views. Both waiting loops share one
 * deadline.
 */
package ru.quarevio.client.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AppActivityParams
import ru.quarevio.ForceLoginFragment
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.LoginActivity
import ru.quarevio.shared.clickhouse.data.FromSection

/** The city picker in its own activity: a city chosen from the settings is saved, then the login host opens. */
@RunWith(RobolectricTestRunner::class)
class CitiesActivityTest : AppBackendTest() {

    /**
     * Runs every task already due on the main looper without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aChosenCityIsSavedThenTheLoginOpensOnItsIntro() {
        val app = RuntimeEnvironment.getApplication()
        val params = AppActivityParams(false, false, FromSection.PAGE_SETTINGS, false)
        val activity = Robolectric.buildActivity(
            CitiesActivity::class.java, Intent(app, CitiesActivity::class.java).putExtra("arg_state", params),
        ).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_cities)
        // One ten-second deadline covers both polling loops, so together they can never wait
        // longer than that.
        val until = System.currentTimeMillis() + 10_000
        fun rows(): List<CheckedTextView> {
            idle()
            // Measuring and laying out by hand gives the list bounds of 1000 by 3000 pixels.
            // Without that pass it would bind no rows and childCount would stay 0.
            list.measure(0, 0)
            list.layout(0, 0, 1000, 3000)
            return (0 until list.childCount).mapNotNull { list.getChildAt(it) as? CheckedTextView }
        }
        // Stops once three rows exist or the deadline passes. If the city never shows up, first
        // below throws NoSuchElementException.
        while (rows().size < 3 && System.currentTimeMillis() < until) Thread.sleep(20)
        rows().first { it.text.startsWith("Алматы") }.performClick()
        activity.findViewById<View>(R.id.cities_tv_confirm).performClick()
        // Confirming ends the activity asynchronously, so the loop keeps draining the looper until
        // isFinishing turns true.
        while (!activity.isFinishing && System.currentTimeMillis() < until) {
            idle()
            Thread.sleep(20)
        }

        // PreferencesCityStorage reads the city the confirm step wrote, through the same storage
        // the app uses.
        assertEquals("Алматы", PreferencesCityStorage(app).getCity()?.name)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        // The login activity is built from the captured intent itself, so it receives exactly the
        // extras the picker put in.
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        idle()
        assertTrue(login.supportFragmentManager.findFragmentById(R.id.force_login_container_root) is ForceLoginFragment)
    }
}
