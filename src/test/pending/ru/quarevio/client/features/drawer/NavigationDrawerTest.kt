package ru.quarevio.client.features.drawer

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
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
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.features.settings.view.SettingsFragment
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.myorders.presentation.view.MyOrdersFragment

/** The side menu in AppActivity: the chosen city, and each item opens its screen or app. */
@RunWith(RobolectricTestRunner::class)
class NavigationDrawerTest : AppBackendTest() {

    private fun open(): AppActivity =
        Robolectric.buildActivity(AppActivity::class.java, AppActivity.createIntent(RuntimeEnvironment.getApplication()))
            .setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(activity: AppActivity, id: Int) {
        activity.openDrawer()
        idle()
        activity.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun eachItemOpensItsScreen() {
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

        click(activity, R.id.navigation_drawer_btn_news)
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).nextStartedActivity?.action)
    }
}
