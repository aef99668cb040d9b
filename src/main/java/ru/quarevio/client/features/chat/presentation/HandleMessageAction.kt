/*
 * Asks the view to show a message action.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.shared.chats.data.models.MessageAction

class HandleMessageAction(
    private val messageAction: MessageAction,
    private val messageId: Long,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        // The view receives the action's title and the message id it belongs to.
        view.showMessageAction(messageAction.title, messageId)
    }
}
