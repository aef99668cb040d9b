/*
 * Handles force-logout signals from the navigator flow. A true value clears the navigator, then
 * shows a non-cancelable logout dialog and records a deauth-alert event. The navigator is cleared
 * even when the dialog cannot be shown.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.DialogFactory
import ru.quarevio.qr1
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

internal class ForceLogoutCollector(
    private val activity: AppActivity
): qr1<Boolean> {
    override suspend fun emit(value: Boolean) {
        // False means no logout is requested, so nothing happens.
        if(value.not()) return
        activity.appNavigator!!.clear()
        // Showing a dialog needs a live fragment manager, so a finishing or destroyed activity
        // skips the dialog and its tracking.
        if (activity.isFinishing || activity.supportFragmentManager.isDestroyed) return
        DialogFactory.build(ForceLogoutDialogConfig)
            .create()
            .show(
                activity.supportFragmentManager,
                "ru.quarevio.client.features.dialog.view.AlertDialogFragment"
            )
        activity.analyticsTracker!!.track(ClickhouseEvent.DeauthAlertShown())
    }
}
