/*
 * Fills an ActionBuilder for one phone chooser item, labelling it with s.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ActionBuilder

private class PhoneChooserItemAction(
    private val s: String,
) : (ActionBuilder) -> Unit {
    override fun invoke(builder: ActionBuilder) {
        builder.text = s
    }
}
