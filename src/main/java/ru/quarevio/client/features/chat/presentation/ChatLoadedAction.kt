/*
 * Applies a loaded chat to the view: if the chat has a user, records and shows that user's online
 * state and refreshes the toolbar description, then sets the header, input availability and hides
 * loading.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.shared.chats.data.models.Chat

private class ChatLoadedAction(
    private val chat: Chat,
    private val presenter: ChatPresenter,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        val isOnline = chat.isUserOnline()

        // userOnline is set on the presenter first because UserStatusChangedAction reads it back
        // later; with no user found, the online state stays unchanged.
        chat.findUserByType()?.let { user ->
            presenter.userOnline = isOnline

            view.setUserOnline(isOnline)
            presenter.updateUserStatus(isOnline, user)
            ChatPresenter.showToolbarDescription(presenter)
        }

        view.updateHeader(text = null, isUrgentVisible = chat.isWritable)
        view.setInputAvailable(chat.isWritable)
        view.hideLoading()
    }
}
