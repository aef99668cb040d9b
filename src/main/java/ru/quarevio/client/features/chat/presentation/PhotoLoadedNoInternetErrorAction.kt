/*
 * Resets the chat view through the presenter, then shows the message-not-sent error rather than
 * the photo failure text.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.client.R

class PhotoLoadedNoInternetErrorAction(
    private val presenter: ChatPresenter,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        ChatPresenter.resetChatView(presenter)
        view.showError(R.string.chat_messenger_message_not_send)
    }
}
