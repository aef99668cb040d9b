/*
 * Shows the app-version dialog each time the version flow emits a VersionInfo. It ignores nulls
 * and finishing activities. Non-forced versions are reported as skipped through eventTracker. A
 * forced version is dropped when an alert with the shared tag is already showing. Otherwise the
 * update type is classified and tracked, then the dialog built by VersionCheckDialogConfig is
 * shown.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.DialogFactory
import ru.quarevio.qr1
import ru.quarevio.shared.clickhouse.data.AppUpdateType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.version.VersionInfo

internal class VersionCheckCollector(private val activity: AppActivity): qr1<VersionInfo?> {
    override suspend fun emit(value: VersionInfo?) {
        val versionInfo = value ?: return
        if (activity.isFinishing || activity.supportFragmentManager.isDestroyed) return
        // The skipped event is sent before the dialog is shown. The existing-alert check covers
        // only forced versions, and it uses the same tag as the force-logout dialog.
        if (!versionInfo.isForced) {
            activity.eventTracker!!.onVersionSkipped()
        } else if (activity.supportFragmentManager.findFragmentByTag(
                "ru.quarevio.client.features.dialog.view.AlertDialogFragment"
            ) != null) return
        // Examples: forced with hasAppUpdate true and webUrl null gives FORCE_UPDATE. Forced with
        // no app update and a webUrl gives FORCE_WEB_ONLY. Forced with both set, or with neither
        // set, gives FORCE_UPDATE_AND_WEB.
        val type = when {
            versionInfo.isForced.not() -> AppUpdateType.SKIPPABLE_UPDATE
            versionInfo.hasAppUpdate && versionInfo.webUrl == null -> AppUpdateType.FORCE_UPDATE
            versionInfo.hasAppUpdate.not() && versionInfo.webUrl != null -> AppUpdateType.FORCE_WEB_ONLY
            else -> AppUpdateType.FORCE_UPDATE_AND_WEB
        }
        activity.clickhouseTracker.track(ClickhouseEvent.NewAppVersionPopupShown(type))
        DialogFactory.build(VersionCheckDialogConfig(versionInfo, type))
            .create()
            .show(
                activity.supportFragmentManager,
                "ru.quarevio.client.features.dialog.view.AlertDialogFragment"
            )
    }
}
