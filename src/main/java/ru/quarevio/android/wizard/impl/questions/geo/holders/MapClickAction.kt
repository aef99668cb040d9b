/*
 * Each call sends GeoEvent.MapClicked with the item's id to the map holder's answer listener;
 * nothing happens while it is null.
 */
package ru.quarevio.android.wizard.impl.questions.geo.holders

import ru.quarevio.GeoEvent
import ru.quarevio.QuestionGeoMapViewHolder as GeoMapHolder
import ru.quarevio.GeoMapItem

class MapClickAction(
    private val holder: GeoMapHolder,
    private val item: GeoMapItem
) : () -> Unit {
    override fun invoke() {
        holder.answerListener?.onEvent(item.id, GeoEvent.MapClicked)
    }
}
