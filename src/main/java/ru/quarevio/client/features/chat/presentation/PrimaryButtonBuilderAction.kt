/*
 * Sets the primary dialog button's text to the label passed in.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ActionBuilder

class PrimaryButtonBuilderAction(
    private val primaryButtonLabel: String,
) : (ActionBuilder) -> Unit {
    override fun invoke(button: ActionBuilder) {
        button.text = primaryButtonLabel
    }
}
