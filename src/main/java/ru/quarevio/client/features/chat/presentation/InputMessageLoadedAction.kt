/*
 * Puts a loaded message into the input field while keeping the send button disabled.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView

private class InputMessageLoadedAction(
    private val message: String,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.setInputText(message)
        view.setSendButtonEnabled(false)
    }
}
