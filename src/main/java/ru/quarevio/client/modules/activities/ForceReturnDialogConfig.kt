/*
 * Builds the force-return dialog with a title, a subtitle and one action tagged
 * TAG_DIALOG_FORCE_RETURN_ACTION_OK; unlike the force-logout dialog, it does not set cancelable.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.DialogBuilder
import ru.quarevio.DialogFactory
import ru.quarevio.client.R

internal object ForceReturnDialogConfig : (DialogBuilder) -> Unit {
    override fun invoke(dialog: DialogBuilder) {
        dialog.titleRes = R.string.dialog_force_return_title
        dialog.subtitleRes = R.string.dialog_force_return_subtitle
        DialogFactory.addAction(
            dialog,
            "TAG_DIALOG_FORCE_RETURN_ACTION_OK",
            ForceReturnActionConfig
        )
    }
}
