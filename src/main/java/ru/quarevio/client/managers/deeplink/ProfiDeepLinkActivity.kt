/*
 * Receives deep-link intents and sends each one either to the legacy deep-link handler or to
 * ProfiXActivity, then finishes itself. onCreate and onNewIntent run the same routing. A link that
 * parses as BACK_IN_KMP turns off NewAppEnabled, sets ReturnedToOldApp, removes the forced login
 * fragment and passes the intent to the legacy handler. Any other link goes to ProfiXActivity only
 * when NewAppEnabled is true and the remote flag force_return_to_old_app is off.
 */
package ru.quarevio.client.managers.deeplink

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import ru.quarevio.AppNavigator
import ru.quarevio.DeepLinkParser
import ru.quarevio.NewAppEnabled
import ru.quarevio.PreferenceKeys
import ru.quarevio.ReturnedToOldApp
import ru.quarevio.appComponent
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.x.ProfiXActivity

class ProfiDeepLinkActivity : Activity() {

    /**
     * Resolved lazily from the application component, so nothing is created until handleIntent
     * first needs it.
     */
    private val deepLinkManager by lazy { appComponent(this).deepLinkManager() }
    private val deepLinkConverter by lazy { (appComponent(this).deepLinkConverterProvider.get() as DeepLinkParser) }
    private val commonPreferences by lazy { appComponent(this).commonPreferences() }
    private val remoteConfig by lazy { appComponent(this).remoteConfig() }
    private val forceLoginDispatcher by lazy { (appComponent(this).forceLoginDispatcherProvider.get() as AppNavigator?) }

    private fun handleIntent(data: Intent?) {
        data?.let {
            // A missing data string or a link that does not parse counts as not BACK_IN_KMP.
            val isBackInKmp = data.dataString?.let {
                deepLinkConverter.parseDeepLink(it)?.first == DeepLinkPage.BACK_IN_KMP
            } == true
            if (isBackInKmp) {
                commonPreferences[PreferenceKeys.NewAppEnabled] = false
                commonPreferences[PreferenceKeys.ReturnedToOldApp] = true
                forceLoginDispatcher?.removeLoginFragment(null)
                deepLinkManager.handle(data)
            } else {
                // Only a stored value of exactly true passes, so a missing preference counts as
                // disabled.
                val isProfiXEnabled = commonPreferences[PreferenceKeys.NewAppEnabled] == true
                val forceReturnToOldApp = remoteConfig.getBoolean("force_return_to_old_app")

                if (isProfiXEnabled && !forceReturnToOldApp) {
                    // Only the action and the data URI are forwarded; extras of the incoming
                    // intent are not copied.
                    val intent = Intent(this, ProfiXActivity::class.java)
                    intent.action = Intent.ACTION_VIEW
                    intent.data = data.data

                    startActivity(intent)
                } else {
                    deepLinkManager.handle(data)
                }
            }
        }

        // Runs even for a null intent, so the activity always closes after routing.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
}
