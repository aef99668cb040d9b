/*
 * Shows the given URL-opening failure message as a view notice, with the flag set to true.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView

class GoToUrlFailedAction(
    private val message: String,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.showNotice(message, true)
    }
}
