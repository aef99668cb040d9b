/*
 * Disables the send button once a message action has been sent.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView

private object MessageActionSentAction : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.setSendButtonEnabled(false)
    }
}
