/*
 * Sends a disable-input event for an item that is not yet filled, keyed by its id; filled items
 * send nothing.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice.holders

import ru.quarevio.ViewAction as MapChoiceEvent
import ru.quarevio.InputMapItem as QuestionMapChoiceInputItem

private class InputViewHolderBindItemAction(
    private val holder: QuestionMapChoiceInputViewHolder,
    private val newItem: QuestionMapChoiceInputItem
) : () -> Unit {

    override fun invoke() {
        if (!newItem.isFilled) {
            // If the holder has no listener, the event is dropped.
            holder.listener?.onEvent(newItem.id, MapChoiceEvent.DisableInput)
        }
    }

}
