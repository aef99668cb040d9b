/*
 * Sends the holder's answer listener, if set, the item's id and a RecentAddressClicked event built
 * from its point's latitude and longitude, position and count.
 */
package ru.quarevio.android.wizard.impl.questions.geo.holders

import ru.quarevio.GeoEvent
import ru.quarevio.QuestionGeoRecentAddressViewHolder as GeoRecentAddressHolder
import ru.quarevio.GeoRecentAddressItem

class RecentAddressAction(
    private val holder: GeoRecentAddressHolder,
    private val item: GeoRecentAddressItem
) : () -> Unit {
    override fun invoke() {
        holder.answerListener?.onEvent(
            item.id,
            GeoEvent.RecentAddressClicked(item.point.latitude, item.point.longitude, item.position, item.count)
        )
    }
}
