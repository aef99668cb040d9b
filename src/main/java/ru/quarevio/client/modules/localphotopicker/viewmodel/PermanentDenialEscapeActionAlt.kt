/*
 * Same close label and M_REGULAR style as PermanentDenialEscapeAction, used by
 * PermanentDenialDialogAlt.
 */
package ru.quarevio.client.modules.localphotopicker.viewmodel

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

internal object PermanentDenialEscapeActionAlt : (ActionBuilder) -> Unit {
    override fun invoke(builder: ActionBuilder) {
        builder.textRes = R.string.choose_photo_dialog_close
        builder.textStyle = ActionTextStyle.M_REGULAR
    }
}
