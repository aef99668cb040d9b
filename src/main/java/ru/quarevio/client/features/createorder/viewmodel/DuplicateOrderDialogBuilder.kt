/*
 * Configures the non-cancelable dialog shown when a duplicate order exists. It sets a title,
 * attaches the duplicate order id as the payload, and adds a go-to-active action and a create-new
 * action.
 */
package ru.quarevio.client.features.createorder.viewmodel

import ru.quarevio.DialogBuilder
import ru.quarevio.DuplicateOrderArgs
import ru.quarevio.addAction
import ru.quarevio.client.R

internal class DuplicateOrderDialogBuilder(private val duplicateOrderId: Long) : (DialogBuilder) -> Unit {
    override fun invoke(dialog: DialogBuilder) {
        with(dialog) {
            title = R.string.create_order_dialog_duplicate_order_exists
            cancelable = false
            // The duplicate order id travels with the dialog inside DuplicateOrderArgs.
            payload = DuplicateOrderArgs(duplicateOrderId)
            // The go-to-active action uses the confirm type and create-new uses the escape type.
            addAction(
                actionType = "action_duplicate_confirm",
                builder = DuplicateOrderGoToActiveAction
            )
            addAction(
                actionType = "action_duplicate_escape",
                builder = DuplicateOrderCreateNewAction
            )
        }
    }
}
