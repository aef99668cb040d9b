/*
 * Same title, subtitle and action ids as PermanentDenialDialog, built from the Alt actions; it is
 * shown for Android Q and below.
 */
package ru.quarevio.client.modules.localphotopicker.viewmodel

import ru.quarevio.DialogBuilder
import ru.quarevio.DialogFactory
import ru.quarevio.client.R

internal object PermanentDenialDialogAlt : (DialogBuilder) -> Unit {
    override fun invoke(builder: DialogBuilder) {
        builder.titleRes = R.string.choose_photo_dialog_access_deny_dialog_title
        builder.messageRes = R.string.choose_photo_dialog_access_deny_dialog_subtitle
        // The confirm id must equal the string onMessage checks, or settings never open.
        DialogFactory.addAction(
            builder,
            "action_allow_access_confirm",
            PermanentDenialConfirmActionAlt,
        )
        DialogFactory.addAction(
            builder,
            "action_allow_access_escape",
            PermanentDenialEscapeActionAlt,
        )
    }
}
