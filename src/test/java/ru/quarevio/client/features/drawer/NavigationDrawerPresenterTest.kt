/*
 * Checks AppActivity's side menu against the backend from AppBackendTest, driving the activity
 * with AppActivityDriver's open, tapDrawer, waitFor and idle. The tests cover a guest's city
 * placeholder, the about page with its terms and licenses, the support dialog's call and e-mail
 * choices, and a signed-in client's saved city and menu marks. Results are read from the current
 * fragment, started intents, toasts, banners and loaded URLs through Robolectric shadows.
 */
package ru.quarevio.client.features.drawer

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.quarevio.AlertDialogFragment
import ru.quarevio.City
import ru.quarevio.WebViewFragment
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.error.BannerView
import ru.quarevio.client.features.aboutapp.view.AboutAppFragment
import ru.quarevio.client.features.drawer.view.NavigationDrawerFragment
import ru.quarevio.client.features.licenses.view.LicensesFragment
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.account.signIn
import ru.quarevio.client.modules.activities.AppActivityDriver.tapDrawer
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.repositories.city.data.CityPhone
import server.OrderRecord

/** The side menu's rules in AppActivity, over what the app makes: the about page and its licenses, support by phone or e-mail, the city line and the orders marks. */
@RunWith(RobolectricTestRunner::class)
class NavigationDrawerPresenterTest : AppBackendTest() {

    @Test
    fun aGuestSeesTheCityPlaceholderWithoutTheMarkAndTheAboutItemOpensTheAboutPage() {
        val activity = open()
        // With no city saved, the city line shows the placeholder string.
        assertEquals(activity.getString(R.string.navigation_drawer_empty_city), activity.findViewById<TextView>(R.id.navigation_drawer_city).text.toString())
        // The news mark stays hidden for a guest.
        assertFalse(activity.findViewById<View>(R.id.navigation_drawer_news_events).isVisible)
        tapDrawer(activity, R.id.navigation_drawer_btn_about_app)
        // The lambda yields null until the about page is the current fragment.
        waitFor { activity.currentFragment as? AboutAppFragment }
        val version = activity.findViewById<TextView>(R.id.app_version_view).text.toString()
        // Only the prefix is fixed; the build part after it varies.
        assertTrue(version, version.startsWith("Version 5.5.0 (550), build "))
        activity.findViewById<View>(R.id.about_app_back).performClick()
        waitFor { activity.currentFragment as? MainFragment }

        tapDrawer(activity, R.id.navigation_drawer_btn_about_app)
        waitFor { activity.currentFragment as? AboutAppFragment }
        // The terms item opens a web view fragment.
        activity.findViewById<View>(R.id.about_app_terms_of_use).performClick()
        waitFor { activity.currentFragment as? WebViewFragment }
        val url = shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        // The loaded URL must begin with the site URL followed by /terms.
        assertTrue(url, url.startsWith(activity.getString(R.string.profile_site_url) + "/terms"))
    }

    @Test
    fun theAboutPagesLicensesOpenTheMapTermsInABrowserOrSayThatNoneIsFound() {
        val activity = open()
        tapDrawer(activity, R.id.navigation_drawer_btn_about_app)
        waitFor { activity.currentFragment as? AboutAppFragment }
        activity.findViewById<View>(R.id.about_app_licenses).performClick()
        waitFor { activity.currentFragment as? LicensesFragment }
        val terms = activity.findViewById<View>(R.id.licenses_map_terms_of_use)
        // Drains every intent started so far, so the checks below see only what the terms link
        // starts.
        generateSequence { shadowOf(activity).nextStartedActivity }.count()

        // No activity resolves the VIEW intent yet, so this tap should start nothing.
        terms.performClick()
        idle()
        val message = activity.getString(R.string.licenses_browser_not_found)
        // The not-found message shows as a toast.
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        // The same message also shows in the single BannerView added to the content view.
        val banner = activity.findViewById<ViewGroup>(android.R.id.content).children.filterIsInstance<BannerView>().single()
        assertEquals(message, banner.binding.text.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)

        val url = activity.getString(R.string.licenses_map_terms_of_use_url)
        // A browser registered for exactly this VIEW intent lets the next tap find a handler.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser)
        terms.performClick()
        val started = shadowOf(activity).nextStartedActivity
        // Action and URL are compared as one string so a failure shows both.
        assertEquals("${Intent.ACTION_VIEW} $url", "${started.action} ${started.dataString}")
    }

    @Test
    fun supportCallNeedsTheCityPhoneAndEmailOpensTheMailApp() {
        val activity = open()
        val drawer = activity.supportFragmentManager.fragments.filterIsInstance<NavigationDrawerFragment>().single()
        // Dialogs already used are remembered, because earlier ones may still sit in the drawer's
        // child fragment manager.
        val shown = mutableSetOf<AlertDialogFragment>()
        /** Chooses [tag] in the support dialog; the action and address of what that started. */
        fun support(tag: String): String? {
            tapDrawer(activity, R.id.navigation_drawer_btn_support)
            // Takes the first support dialog not used before, so each call clicks in its own fresh
            // dialog.
            val alert = waitFor { drawer.childFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().firstOrNull { it !in shown } }
            shown += alert
            alert.requireDialog().findViewById<View>(R.id.dialog_alert_actions).findViewWithTag<View>(tag).performClick()
            idle()
            // Returns the first started intent as its action and data joined by a space, or null
            // when nothing started.
            return generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull()?.let { "${it.action} ${it.dataString}" }
        }

        // With no city phone saved, choosing call starts nothing.
        assertNull(support("tag_action_call_to_support"))
        // After a city phone is saved, choosing call dials its number.
        PreferencesCityStorage(app).savePhone(CityPhone("8 800", "88000000000", "1"))
        assertEquals("${Intent.ACTION_DIAL} tel:88000000000", support("tag_action_call_to_support"))
        // For e-mail only the action is compared, not the address.
        assertEquals(Intent.ACTION_SENDTO, support("tag_action_write_email_to_support")?.substringBefore(' '))
    }

    @Test
    fun theCityLineShowsTheSavedCityAndAClientsOrdersMakeNoFavourites() {
        val client = app.signIn(backend, "79005550141")
        // Giving the client an order lets the test check that the menu still shows no favourites
        // entry.
        backend.state.data.orders.orders[64] = OrderRecord(64, client.id)
        PreferencesCityStorage(app).saveCity(City("1", "Moscow"))
        val activity = open()
        activity.openDrawer()
        // The city line updates after the drawer opens, so it is awaited until it shows the saved
        // city name.
        waitFor { activity.findViewById<TextView>(R.id.navigation_drawer_city).takeIf { it.text.toString() == "Moscow" } }
        assertFalse(activity.findViewById<View>(R.id.navigation_drawer_news_events).isVisible)
        // Even with an order on the account, the favourites item stays hidden.
        assertFalse(activity.findViewById<View>(R.id.navigation_drawer_btn_favorite).isVisible)
    }
}
