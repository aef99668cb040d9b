/*
 * Each call sends GeoEvent.SearchClicked with the item's id to the holder's answer listener, but
 * only when the item's input is disabled.
 */
package ru.quarevio.android.wizard.impl.questions.geo.holders

import ru.quarevio.GeoEvent
import ru.quarevio.android.wizard.impl.questions.geo.holders.QuestionGeoInputViewHolder as GeoInputHolder
import ru.quarevio.GeoInputItem

class InputFocusAction(
    private val holder: GeoInputHolder,
    private val item: GeoInputItem
) : () -> Unit {
    override fun invoke() {
        // With input enabled the call has no effect.
        if (!item.isInputEnabled) {
            holder.answerListener?.onEvent(item.id, GeoEvent.SearchClicked)
        }
    }
}
