package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ActionBuilder
import ru.quarevio.client.core.designsystem.action.ActionTextStyle
import ru.quarevio.shared.chats.data.models.AdditionalChatAction

/**
 * Text stays null when buttons is null or every button is primary; the style is always M_REGULAR.
 */
class SecondaryButtonBuilderAction(
    private val confirm: AdditionalChatAction.Confirm,
) : (ActionBuilder) -> Unit {
    override fun invoke(button: ActionBuilder) {
        // label of the first button that is not the primary one
        button.text = confirm.buttons?.firstOrNull { !it.primary }?.label
        button.textStyle = ActionTextStyle.M_REGULAR
    }
}
