/*
 * On a scroll button click, pushes a scroll state with scrolled set to true.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView

private object ScrollButtonClickedAction : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.showScrollState(ScrollState().apply { scrolled = true })
    }
}
