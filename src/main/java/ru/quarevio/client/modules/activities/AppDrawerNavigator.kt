/*
 * Routes every menu action through open, which closes the drawers first and then runs the given
 * block with AppActivity as its receiver, so each block calls the activity's navigation methods
 * directly. In-app screens are pushed with navigateTo, with a tag, a factory lambda and back stack
 * entries. openBonusesScreen only closes the drawer. openSpecialistsAppScreen first checks that
 * some app can take its link, and on failure neither closes the drawer nor opens anything.
 */
package ru.quarevio.client.modules.activities

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import ru.quarevio.AppActivityParams
import ru.quarevio.CitiesRequest
import ru.quarevio.NavigationDrawerNavigator
import ru.quarevio.NewsFragment
import ru.quarevio.WebViewParams
import ru.quarevio.client.R
import ru.quarevio.client.features.aboutapp.view.AboutAppFragment
import ru.quarevio.client.features.settings.view.SettingsFragment
import ru.quarevio.client.modules.account.presentation.view.AccountFragment
import ru.quarevio.client.modules.cities.presentation.view.CitiesFragment
import ru.quarevio.shared.clickhouse.data.FromSection

/** Where the side menu's items lead inside AppActivity; the drawer closes as a screen opens. */
class AppDrawerNavigator(private val activity: AppActivity) : NavigationDrawerNavigator {

    /**
     * Closing the drawers before the action means the new screen never opens under an open menu.
     */
    private fun open(action: AppActivity.() -> Unit) {
        activity.drawerLayout.closeDrawers()
        activity.action()
    }

    /**
     * Login and forced login are activity flows, not fragments pushed here.
     */
    override fun openAuthScreen() = open { goToLogin() }

    override fun openSplashScreen() = open { goToForceLogin() }

    override fun openProfileScreen() = open {
        // Each pushed screen is tagged, and its factory lambda builds a new fragment for that tag.
        navigateTo(AccountFragment.TAG, addToBackStack = true) { AccountFragment() }
    }

    override fun openMyOptionsScreen(hasActiveOrders: Boolean) = open {
        navigateTo(SettingsFragment.TAG, addToBackStack = true) { SettingsFragment() }
    }

    override fun openLegalScreen() = open {
        // The legal page's URL and title both come from string resources, and it opens in the
        // default web view.
        goToWebView(getString(R.string.navigation_drawer_legal_url), getString(R.string.navigation_drawer_legal_title), WebViewParams.Default)
    }

    override fun openAboutAppScreen() = open {
        navigateTo(AboutAppFragment.TAG, addToBackStack = true) { AboutAppFragment() }
    }

    override fun openOrdersScreen() = open { goToMyOrders() }

    /** The side menu's news item: the notification centre. */
    override fun openHelpScreen() = open {
        // Calling NewsFragmentFactory runs its invoke, which returns a new NewsFragment typed as
        // Any, hence the cast. The fragment's class name serves as its tag.
        navigateTo(NewsFragment::class.java.name, addToBackStack = true) { NewsFragmentFactory() as Fragment }
    }

    override fun openCitySelectorScreen() = open {
        // The request marks the side menu as the section the city chooser was opened from.
        val request = CitiesRequest(AppActivityParams(false, false, FromSection.SIDE_MENU, false))
        navigateTo(CitiesFragment.TAG, addToBackStack = true) { CitiesFragment.newInstance(request) }
    }

    /** The favourites item's: the first commit names no screen for it and loads no favourite specialists. */
    override fun openBonusesScreen() = activity.drawerLayout.closeDrawers()

    override fun openSpecialistsAppScreen(onOpenExternalScreen: (Boolean) -> Unit, onFail: () -> Unit) {
        // The specialists' URL is opened as an ACTION_VIEW intent, so it goes to whichever app
        // handles that link.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.force_login_specialists_url)))
        // resolveActivity returns null when no installed app can handle the intent.
        if (intent.resolveActivity(activity.packageManager) == null) {
            // The drawer stays open and nothing starts, and the caller handles the failure.
            onFail()
        } else {
            // Closes the drawer and then starts the external activity. After that the caller is
            // told, with true, that an external screen opened.
            open { startActivity(intent) }
            onOpenExternalScreen(true)
        }
    }

    /**
     * Feedback e-mail and phone calls are both left to AppActivity's helpers after the drawer
     * closes.
     */
    override fun openEmailScreen(onFail: () -> Unit) = open { sendFeedbackEmail() }

    override fun openCallScreen(phone: String, onFail: () -> Unit) = open { callPhone(phone) }
}
