/*
 * Shows the network error state description as an error in the view.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.client.R

private object SendMessageErrorAction : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.showError(R.string.chat_network_error_state_description)
    }
}
