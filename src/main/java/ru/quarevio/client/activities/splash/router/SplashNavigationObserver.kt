/*
 * Observes the splash router's events and acts on each on the main thread the observer is called
 * on. The three tagged dialog events are built through DialogFactory and shown under one fragment
 * tag. A plain Dialog event builds an AlertDialog whose buttons exist only for the actions it
 * carries. Navigate starts the given intent and optionally closes the splash.
 */
package ru.quarevio.client.activities.splash.router

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import ru.quarevio.DialogFactory
import ru.quarevio.SplashEvent
import ru.quarevio.client.R
import ru.quarevio.client.activities.splash.SplashActivity

/**
 * Shows what the router posts: its tagged dialogs (answers go back through the activity's router),
 * the version dialog with its own actions, and the next screen.
 */
internal class SplashNavigationObserver(private val activity: SplashActivity) : Observer<SplashEvent> {

    override fun onChanged(value: SplashEvent) {
        when (value) {
            is SplashEvent.ForceReturn -> show(ForceReturnDialogBuilder)
            is SplashEvent.ChangeGeo -> show(ChangeGeoDialogBuilder(activity, value))
            is SplashEvent.GeoByIp -> show(UnsupportedCountryDialogBuilder)
            is SplashEvent.Dialog -> AlertDialog.Builder(activity)
                .setTitle(value.title)
                .setMessage(value.message)
                .setCancelable(value.cancelable)
                .apply {
                    // A button is added only when its action is non-null, so an event with just a
                    // primary action shows a single refresh button.
                    value.primaryAction?.let { action -> setPositiveButton(R.string.splash_refresh) { _, _ -> action() } }
                    value.secondaryAction?.let { action -> setNegativeButton(R.string.splash_dialog_update_skip_button) { _, _ -> action() } }
                    value.tertiaryAction?.let { action -> setNeutralButton(R.string.splash_open_site) { _, _ -> action() } }
                }
                .show()
            is SplashEvent.Navigate -> {
                activity.startActivity(value.intent)
                // The splash is closed only after the next activity has been started, and only
                // when the event asks for it.
                if (value.shouldFinish) activity.finish()
            }
        }
    }

    /**
     * All tagged dialogs share TAG in the activity's fragment manager.
     */
    private fun show(config: (ru.quarevio.DialogBuilder) -> Unit) {
        DialogFactory.build(config).create().show(activity.supportFragmentManager, TAG)
    }

    private companion object {
        const val TAG = "splash_dialog"
    }
}
