/*
 * Bound to one input holder and item, each call sends GeoEvent.SearchClicked with the item's id to
 * the holder's answer listener.
 */
package ru.quarevio.android.wizard.impl.questions.geo.holders

import ru.quarevio.GeoEvent
import ru.quarevio.android.wizard.impl.questions.geo.holders.QuestionGeoInputViewHolder as GeoInputHolder
import ru.quarevio.GeoInputItem

class InputClickAction(
    private val holder: GeoInputHolder,
    private val item: GeoInputItem
) : () -> Unit {
    override fun invoke() {
        // Nothing happens while no answer listener is attached.
        holder.answerListener?.onEvent(item.id, GeoEvent.SearchClicked)
    }
}
