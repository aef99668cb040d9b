/*
 * When the keyboard shows, pushes a new default ScrollState to the view.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView

private object KeyboardShownAction : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.showScrollState(ScrollState())
    }
}
