/*
 * Configures the confirmation dialog for an additional chat action: the title and text come from
 * the confirm data, and two buttons are added.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ActionDialogPayload
import ru.quarevio.DialogBuilder
import ru.quarevio.DialogFactory
import ru.quarevio.shared.chats.data.models.AdditionalChatAction

class DialogBuilderAction(
    private val confirm: AdditionalChatAction.Confirm,
    private val id: String,
    private val presenter: ChatPresenter,
    private val primaryButtonLabel: String,
) : (DialogBuilder) -> Unit {
    override fun invoke(dialog: DialogBuilder) {
        dialog.title = confirm.title
        dialog.message = confirm.text
        // Each button gets a fixed id; the primary button takes the caller's label, and the
        // secondary button's label comes from the confirm data.
        DialogFactory.addButton(dialog, "confirm_additional_action_dialog_primary_action", PrimaryButtonBuilderAction(primaryButtonLabel))
        DialogFactory.addButton(dialog, "confirm_additional_action_dialog_secondary_action", SecondaryButtonBuilderAction(confirm))
        // The payload pairs the action id with the current chat id.
        dialog.payload = ActionDialogPayload(id, presenter.chatParams.chatId)
    }
}
