/*
 * Supplies only the label for the copy-token action that FcmTokenDialog adds under the
 * action_fcm_token_confirm id.
 */
package ru.quarevio.client.modules.appinfo.viewmodel

import ru.quarevio.ActionBuilder

internal object FcmTokenCopyAction : (ActionBuilder) -> Unit {

    override fun invoke(builder: ActionBuilder) {
        with(builder) {
            text = "Скопировать токен"
        }
    }
}
