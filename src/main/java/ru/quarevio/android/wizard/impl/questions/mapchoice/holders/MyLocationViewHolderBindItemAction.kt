/*
 * Each run reports a my-location click for the bound item's id to the holder's listener, with no
 * check on item state.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice.holders

import ru.quarevio.ViewAction as MapChoiceEvent
import ru.quarevio.MyLocationMapItem as QuestionMapChoiceMyLocationItem

private class MyLocationViewHolderBindItemAction(
    private val holder: QuestionMapChoiceMyLocationViewHolder,
    private val newItem: QuestionMapChoiceMyLocationItem,
) : () -> Unit {

    override fun invoke() {
        // With no listener set, the safe call drops the event.
        holder.listener?.onEvent(newItem.id, MapChoiceEvent.MyLocationClicked)
    }

}
