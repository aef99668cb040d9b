/*
 * Fills a dialog builder with the access-denied title, subtitle and two actions; it is shown when
 * camera permission is not granted above Android Q.
 */
package ru.quarevio.client.modules.localphotopicker.viewmodel

import ru.quarevio.DialogBuilder
import ru.quarevio.DialogFactory
import ru.quarevio.client.R

internal object PermanentDenialDialog : (DialogBuilder) -> Unit {
    override fun invoke(builder: DialogBuilder) {
        builder.titleRes = R.string.choose_photo_dialog_access_deny_dialog_title
        builder.messageRes = R.string.choose_photo_dialog_access_deny_dialog_subtitle
        // This id must equal the string LocalPhotoPickerViewModel.onMessage checks, or the
        // settings button does nothing.
        DialogFactory.addAction(
            builder,
            "action_allow_access_confirm",
            PermanentDenialConfirmAction,
        )
        DialogFactory.addAction(
            builder,
            "action_allow_access_escape",
            PermanentDenialEscapeAction,
        )
    }
}
