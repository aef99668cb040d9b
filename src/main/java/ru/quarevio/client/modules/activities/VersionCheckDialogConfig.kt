/*
 * Fills a DialogBuilder from a VersionInfo. The text comes from title and description,
 * cancelability from forceUpdate, and the attached VersionDialogResult carries the update type and
 * url. Up to three actions are added independently, always in the order update, continue, open
 * site.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.DialogBuilder
import ru.quarevio.DialogFactory
import ru.quarevio.shared.clickhouse.data.AppUpdateType
import ru.quarevio.shared.network.version.VersionInfo

/**
 * Диалог проверки и актуализации версии приложения
 */
internal class VersionCheckDialogConfig(
    private val versionInfo: VersionInfo,
    private val updateType: AppUpdateType,
) : (DialogBuilder) -> Unit {
    override fun invoke(dialog: DialogBuilder) {
        dialog.title = versionInfo.title
        dialog.message = versionInfo.description
        // Cancelability and the continue action follow forceUpdate, a separate field from the
        // isForced flag the collector used for classification.
        dialog.cancelable = !versionInfo.forceUpdate
        // The url may be null here, in which case the open-site action below is not added either.
        dialog.result = AppActivity.VersionDialogResult(
            updateType = updateType,
            updateUrl = versionInfo.url,
        )

        // Update is offered only on a supported OS. For example, an unsupported OS with
        // forceUpdate true gets only open-site when url is set, and no actions when it is not.
        if (versionInfo.osSupported) {
            DialogFactory.addAction(
                dialog,
                tag = "TAG_ACTION_VERSION_UPDATE",
                actionConfig = VersionUpdateActionConfig
            )
        }
        if (!versionInfo.forceUpdate) {
            DialogFactory.addAction(
                dialog,
                tag = "TAG_ACTION_VERSION_CONTINUE",
                actionConfig = VersionContinueActionConfig
            )
        }
        // Depends on url, not on the webUrl field the collector checked.
        if (versionInfo.url != null) {
            DialogFactory.addAction(
                dialog,
                tag = "TAG_ACTION_VERSION_UNSUPPORTED",
                actionConfig = VersionUnsupportedActionConfig
            )
        }
    }
}
