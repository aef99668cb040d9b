/*
 * Same go-to-settings label as PermanentDenialConfirmAction, used by PermanentDenialDialogAlt for
 * Android Q and below.
 */
package ru.quarevio.client.modules.localphotopicker.viewmodel

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

internal object PermanentDenialConfirmActionAlt : (ActionBuilder) -> Unit {
    override fun invoke(builder: ActionBuilder) {
        builder.textRes = R.string.choose_photo_dialog_go_to_settings
    }
}
