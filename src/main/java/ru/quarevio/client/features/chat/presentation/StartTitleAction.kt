/*
 * Sets the toolbar title to the support chat title resource.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.client.R

private object StartTitleAction : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.setTitle(R.string.chat_support_toolbar_title)
    }
}
