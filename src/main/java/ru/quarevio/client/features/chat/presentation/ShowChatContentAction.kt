/*
 * Switches the view to show the chat content; the object keeps no state.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView

object ShowChatContentAction : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.showChatContent()
    }
}
