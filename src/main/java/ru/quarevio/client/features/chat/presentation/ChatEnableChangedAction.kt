/*
 * Updates the chat banner when the chat's enabled state changes.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.client.R

class ChatEnableChangedAction(
    private val enable: Boolean,
    private val presenter: ChatPresenter,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        // When enabled, the banner shows the enable message; when disabled, its text is null. In
        // both cases the enabled flag is passed through.
        view.setBanner(if (enable) presenter.resources.getString(R.string.chat_enable_banner_message) else null, enable)
    }
}
