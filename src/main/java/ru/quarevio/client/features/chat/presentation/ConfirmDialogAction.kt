/*
 * Shows a cancelable confirmation dialog for a message action, with one confirm button and the
 * message id and action attached as payload.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.MessageActionPayload
import ru.quarevio.addAction
import ru.quarevio.buildDialog
import ru.quarevio.client.R
import ru.quarevio.shared.chats.data.models.MessageAction

private class ConfirmDialogAction(
    private val title: String,
    private val messageId: Long,
    private val action: MessageAction,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        val dialog = buildDialog {
            // The label is needed because the builder receiver has its own title, which would
            // otherwise shadow this class's field.
            this.title = this@ConfirmDialogAction.title
            cancelable = true

            // There is no explicit cancel button; dismissing relies on cancelable being true.
            addAction("confirm_message_action_dialog_action") { textRes = R.string.chat_dialog_confirm_primary_button }

            this.payload = MessageActionPayload(messageId, this@ConfirmDialogAction.action)
        }
        view.showDialog(dialog)
    }
}
