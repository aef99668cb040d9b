/*
 * Builds a cancelable mistake dialog with a description message and one confirm action,
 * ACTION_MISTAKE_CONFIRM, styled by MistakeConfirmActionConfig.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.DialogBuilder
import ru.quarevio.action
import ru.quarevio.client.R

internal object MistakeDialogConfig : Function1<DialogBuilder, Unit> {
    override fun invoke(builder: DialogBuilder) {
        builder.messageRes = R.string.order_details_microprofile_mistake_dialog_description
        builder.cancelable = true
        action(
            builder = builder,
            actionId = "ACTION_MISTAKE_CONFIRM",
            builderTune = MistakeConfirmActionConfig
        )
    }
}
