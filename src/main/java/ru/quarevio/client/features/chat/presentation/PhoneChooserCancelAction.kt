/*
 * Fills an ActionBuilder for the phone chooser's cancel action, giving it its label resource and
 * the M_REGULAR text style.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

private object PhoneChooserCancelAction : (ActionBuilder) -> Unit {
    override fun invoke(builder: ActionBuilder) {
        builder.textRes = R.string.chat_dialog_phone_chooser_cancel
        builder.textStyle = ActionTextStyle.M_REGULAR
    }
}
