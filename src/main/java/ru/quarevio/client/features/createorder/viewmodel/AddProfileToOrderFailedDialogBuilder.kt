/*
 * Configures the dialog shown when adding a profile to an order fails. It sets a title, attaches
 * both constructor ids as the payload, and adds two actions whose builders supply their button
 * texts.
 */
package ru.quarevio.client.features.createorder.viewmodel

import ru.quarevio.AddProfileToOrderArgs
import ru.quarevio.DialogBuilder
import ru.quarevio.addAction
import ru.quarevio.client.R

internal class AddProfileToOrderFailedDialogBuilder(
    private val profileId: String,
    private val duplicateOrderId: Long,
) : (DialogBuilder) -> Unit {
    override fun invoke(dialog: DialogBuilder) {
        with(dialog) {
            title = R.string.create_order_dialog_add_profile_to_order_fail_title
            // Wraps the profile id and duplicate order id into AddProfileToOrderArgs so both
            // values are attached to the dialog.
            payload = AddProfileToOrderArgs(profileId, duplicateOrderId)
            // Try-again is added first under the confirm type, and close second under the escape
            // type.
            addAction(
                actionType = "action_add_profile_to_order_confirm",
                builder = AddProfileToOrderFailedTryAgainAction,
            )
            addAction(
                actionType = "action_add_profile_to_order_escape",
                builder = AddProfileToOrderFailedCloseAction,
            )
        }
    }
}
