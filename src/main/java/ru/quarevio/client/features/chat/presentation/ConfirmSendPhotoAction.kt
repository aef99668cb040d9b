/*
 * Asks the user to confirm sending photos in a cancelable dialog with a yes action and a no
 * action, carrying the url list as payload.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.SendPhotoPayload
import ru.quarevio.addAction
import ru.quarevio.buildDialog
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

private class ConfirmSendPhotoAction(
    private val urls: List<String>
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        val dialog = buildDialog {
            // The whole url list goes into one payload, so the batch is confirmed once, not per
            // photo.
            payload = SendPhotoPayload(urls)
            cancelable = true
            titleRes = R.string.chat_dialog_confirm_send_photo_title

            addAction("confirm_send_photo_dialog_yes") {
                textRes = R.string.chat_dialog_confirm_send_photo_btn_yes
            }

            addAction("confirm_send_photo_dialog_no") {
                textRes = R.string.chat_dialog_confirm_send_photo_btn_no
                // Only the no action overrides its text style, setting M_REGULAR, so it differs
                // from the yes action.
                textStyle = ActionTextStyle.M_REGULAR
            }
        }
        view.showDialog(dialog)
    }
}
