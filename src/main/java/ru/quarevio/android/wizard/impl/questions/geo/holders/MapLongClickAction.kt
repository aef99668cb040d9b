/*
 * Sends the same GeoEvent.MapClicked event as a plain map click, with the item's id, to the
 * holder's answer listener, if set.
 */
package ru.quarevio.android.wizard.impl.questions.geo.holders

import ru.quarevio.GeoEvent
import ru.quarevio.QuestionGeoMapViewHolder as GeoMapHolder
import ru.quarevio.GeoMapItem

class MapLongClickAction(
    private val holder: GeoMapHolder,
    private val item: GeoMapItem
) : () -> Unit {
    override fun invoke() {
        holder.answerListener?.onEvent(item.id, GeoEvent.MapClicked)
    }
}
