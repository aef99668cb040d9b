/*
 * Undoes the sending state after a network failure, then reports that the message was not sent.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.client.R
import ru.quarevio.shared.chats.data.models.Chat

class SendNetworkErrorAction(
    private val chat: Chat,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.setSending(false)
        view.setBanner(null, chat.writable)
        val chatEnrich = chat.chatEnrich
        chatEnrich?.let {
            view.setActions(it.actions, chatEnrich)
        }
        // The error appears only after the sending state, banner and actions have been restored.
        view.showErrorRes(R.string.chat_messenger_message_not_send)
    }
}
