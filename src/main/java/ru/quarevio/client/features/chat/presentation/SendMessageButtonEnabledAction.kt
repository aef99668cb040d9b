/*
 * Enables the send button in the view.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView

private object SendMessageButtonEnabledAction : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.setSendButtonEnabled(true)
    }
}
