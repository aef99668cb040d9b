/*
 * Built on each bind of the address field. A tap on an unlocked item sends SubmitClicked to the
 * holder's current callback, if there is one.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice.holders

import ru.quarevio.InputMapItem
import ru.quarevio.ViewAction

internal class MapInputClickAction(
    private val newItem: InputMapItem,
    private val holder: QuestionMapChoiceInputViewHolder,
) : Function0<Unit> {
    override fun invoke() {
        // Taps on a locked item send no Input action.
        if (!newItem.isLocked) {
            val listener = holder.listener
            listener?.onEvent(newItem.id, ViewAction.SubmitClicked)
        }
    }
}
