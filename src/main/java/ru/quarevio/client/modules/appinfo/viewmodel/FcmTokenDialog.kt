/*
 * Fills a dialog that shows an FCM token and attaches FcmTokenData as its result, which onMessage
 * casts back to copy the token when the action is chosen.
 */
package ru.quarevio.client.modules.appinfo.viewmodel

import ru.quarevio.DialogBuilder
import ru.quarevio.FcmTokenData

internal class FcmTokenDialog(private val token: String) : (DialogBuilder) -> Unit {

    override fun invoke(builder: DialogBuilder) {
        with(builder) {
            title = "FCM токен"
            message = token
            result = FcmTokenData(token)
            addAction("action_fcm_token_confirm", FcmTokenCopyAction)
        }
    }
}
