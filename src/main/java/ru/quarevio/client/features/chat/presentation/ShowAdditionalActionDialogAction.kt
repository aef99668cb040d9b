/*
 * Builds the confirmation dialog for an additional chat action and shows it in the chat view.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.DialogFactory
import ru.quarevio.shared.chats.data.models.AdditionalChatAction

class ShowAdditionalActionDialogAction(
    private val confirm: AdditionalChatAction.Confirm,
    private val id: String,
    private val presenter: ChatPresenter,
    private val primaryButtonLabel: String,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        // All dialog settings come from DialogBuilderAction; this class only builds the dialog and
        // shows it.
        view.showDialog(DialogFactory.build(DialogBuilderAction(confirm, id, presenter, primaryButtonLabel)))
    }
}
