/*
 * Replaces the view's chat actions with the given list, together with its enrich data.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.shared.chats.data.models.ChatAction
import ru.quarevio.shared.chats.data.models.ChatEnrich

class SetChatActionsAction(
    private val chatActions: List<ChatAction>,
    private val enrich: ChatEnrich,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.setChatActions(chatActions, enrich)
    }
}
