/*
 * Drives AppActivity under Robolectric to check the navigation drawer. A saved city shows in the
 * drawer header, each drawer button swaps the activity's current fragment, and the city picker
 * writes the picked city back to preferences storage. Both tests start the activity with open(),
 * then use click(). click() opens the drawer and drains the main looper before and after the tap,
 * so the fragment transaction has been committed by the time currentFragment is checked. Waits for
 * background work are polling loops capped at ten seconds that drain the looper every 20 ms.
 */
package ru.quarevio.client.features.drawer

import android.os.Looper
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.City
import ru.quarevio.ForceLoginFragment
import ru.quarevio.NewsFragment
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.features.settings.view.SettingsFragment
import ru.quarevio.client.modules.cities.presentation.view.CitiesFragment
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.myorders.presentation.view.MyOrdersFragment
import server.NewsItem

/** The side menu in AppActivity: the chosen city, and each item opens its screen or app. */
@RunWith(RobolectricTestRunner::class)
class NavigationDrawerTest : AppBackendTest() {

    /**
     * setup() runs the activity through create, start and resume. The extra idle runs posted work,
     * so the first screen is in place before a test looks at it.
     */
    private fun open(): AppActivity =
        Robolectric.buildActivity(AppActivity::class.java, AppActivity.createIntent(RuntimeEnvironment.getApplication()))
            .setup().get().also { idle() }

    /**
     * Runs every task queued on the paused main looper. In Robolectric's paused looper mode,
     * posted work does not run until this is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The drawer is opened first so its buttons are laid out and clickable. The idle after the
     * click lets the resulting fragment transaction commit.
     */
    private fun click(activity: AppActivity, id: Int) {
        activity.openDrawer()
        idle()
        activity.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun eachItemOpensItsScreen() {
        // The city must be saved before open(), because the header is checked right after the
        // activity is set up.
        PreferencesCityStorage(RuntimeEnvironment.getApplication()).saveCity(City("1", "Moscow"))
        val activity = open()
        assertEquals("Moscow", activity.findViewById<TextView>(R.id.navigation_drawer_city).text.toString())

        click(activity, R.id.navigation_drawer_btn_my_orders)
        assertTrue(activity.currentFragment is MyOrdersFragment)
        click(activity, R.id.navigation_drawer_btn_settings)
        assertTrue(activity.currentFragment is SettingsFragment)
        // A guest's tap on the header leads to the sign-in.
        click(activity, R.id.fake_view)
        assertTrue(activity.currentFragment is ForceLoginFragment)

        // The device is looked up by the current session's uid, so news added here belongs to this
        // app session.
        val device = backend.state.data.pushSender.device((RuntimeEnvironment.getApplication() as MainApplication).userSession.getUid())
        device.news += NewsItem("h1", "News", "", "2026-03-01T10:00:00.000Z")
        click(activity, R.id.navigation_drawer_btn_news)
        assertTrue(activity.currentFragment is NewsFragment)
        // The screen reads the news and marks them read; the test ends after that, with no request under way.
        val until = System.currentTimeMillis() + 10_000
        // The loop ends once every news item is read or after ten seconds, and the assert below
        // then fails on a timeout. The sleep gives background work time to reach the backend
        // between looper drains.
        while (!device.news.all { it.read } && System.currentTimeMillis() < until) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(device.news.all { it.read })
    }

    @Test
    fun theCityItemOpensThePickerWhoseChoiceBecomesTheCity() {
        val cities = PreferencesCityStorage(RuntimeEnvironment.getApplication())
        cities.saveCity(City("1", "Москва"))
        val activity = open()
        click(activity, R.id.navigation_drawer_btn_city)
        assertTrue(activity.currentFragment is CitiesFragment)

        val list = activity.findViewById<RecyclerView>(R.id.rv_cities)
        val until = System.currentTimeMillis() + 10_000
        // Drains the looper, then forces a measure and a fixed 1000x3000 layout, so the
        // RecyclerView has a size and lays out child views. Only CheckedTextView children count as
        // city rows.
        fun rows(): List<CheckedTextView> {
            idle()
            list.measure(0, 0)
            list.layout(0, 0, 1000, 3000)
            return (0 until list.childCount).mapNotNull { list.getChildAt(it) as? CheckedTextView }
        }
        // Waits for at least three rows, so the list has loaded before one is picked by its text
        // prefix.
        while (rows().size < 3 && System.currentTimeMillis() < until) Thread.sleep(20)
        rows().first { it.text.startsWith("Санкт-Петербург") }.performClick()
        activity.findViewById<View>(R.id.cities_tv_confirm).performClick()
        // The picker leaves after confirm. This loop shares the deadline of the row wait, so both
        // waits together get ten seconds.
        while (activity.currentFragment is CitiesFragment && System.currentTimeMillis() < until) {
            idle()
            Thread.sleep(20)
        }
        // The picked row's city is expected to be stored with id "2", and the check reads it
        // straight from storage.
        assertEquals("2", cities.getCity()?.id)
        assertTrue(activity.currentFragment !is CitiesFragment)
    }
}
