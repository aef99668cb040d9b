/*
 * Configures a dialog with a title, a description and one action of type
 * ACTION_BACK_TO_LINEAR_WIZARD, whose text comes from BackToLinearWizardButtonAction.
 */
package ru.quarevio.client.features.createorder.viewmodel

import ru.quarevio.DialogBuilder
import ru.quarevio.addAction
import ru.quarevio.client.R

internal object BackToLinearWizardDialogBuilder : (DialogBuilder) -> Unit {
    override operator fun invoke(dialog: DialogBuilder) {
        with(dialog) {
            title = R.string.create_order_back_to_linear_wizard_dialog_title
            description = R.string.create_order_back_to_linear_wizard_dialog_description
            addAction(
                actionType = "ACTION_BACK_TO_LINEAR_WIZARD",
                builder = BackToLinearWizardButtonAction,
            )
            // Set to false here, as in the duplicate-order dialog, while the add-profile failure
            // dialog leaves cancelable unset.
            cancelable = false
        }
    }
}
