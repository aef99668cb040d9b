/*
 * Puts the chat view back into its idle state once an action has been sent.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.shared.chats.data.models.Chat

class ActionSentAction(
    private val chat: Chat,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.setSending(false);
        view.setBanner(null, chat.writable);
        val chatEnrich = chat.chatEnrich
        // Actions are shown again only when the chat has enrich data; otherwise the action list is
        // left as it is.
        if (chatEnrich != null) {
            view.setActions(chatEnrich.actions, chatEnrich)
        }
    }
}
