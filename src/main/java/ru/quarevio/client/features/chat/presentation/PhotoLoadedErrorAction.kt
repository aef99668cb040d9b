/*
 * On a photo load failure, resets the chat view through the presenter first, then shows the photo
 * failure error.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.client.R

class PhotoLoadedErrorAction(
    private val presenter: ChatPresenter,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        ChatPresenter.resetChatView(presenter)
        view.showError(R.string.chat_loaded_photo_fail_error_message)
    }
}
