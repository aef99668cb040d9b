/*
 * Clears the input text and disables the send button after delivery.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView

private object MessageDeliveredAction : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.setInputText("")
        view.setSendButtonEnabled(false)
    }
}
