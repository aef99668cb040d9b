/*
 * Builds the force-logout dialog: a title, one tagged action set up by ForceLogoutActionConfig,
 * and cancelling turned off.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.DialogBuilder
import ru.quarevio.DialogFactory
import ru.quarevio.client.R

internal object ForceLogoutDialogConfig : (DialogBuilder) -> Unit {
    override fun invoke(dialog: DialogBuilder) {
        dialog.titleRes = R.string.authorization_force_logout_popup_title
        DialogFactory.addAction(
            dialog,
            "tag_action_force_logout",
            ForceLogoutActionConfig,
        )
        // Non-cancelable, so the action is the intended way to leave the dialog.
        dialog.cancelable = false
    }
}
