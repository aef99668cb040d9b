/*
 * Reacts to a chat status change: a hidden chat disconnects the repository and stops status
 * tracking, while a visible one refreshes enrich actions and input availability.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.shared.chats.data.models.Chat

private class ChatStatusUpdateAction(
    private val chat: Chat,
    private val presenter: ChatPresenter,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        if (!chat.isVisible) {
            presenter.chatRepository.disconnect()
            presenter.statusTracker.stop()
        } else {
            // With no enrich data, only input availability is updated.
            chat.chatEnrich?.let { view.setEnrich(it.actions, it) }
            view.setInputAvailable(chat.isWritable)
        }
    }
}
