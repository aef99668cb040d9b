package ru.quarevio.android.wizard.impl.questions.geo.holders

import ru.quarevio.GeoEvent
import ru.quarevio.GeoRecentAddressHolder
import ru.quarevio.GeoRecentAddressItem

class RecentAddressAction(
    private val holder: GeoRecentAddressHolder,
    private val item: GeoRecentAddressItem
) : () -> Unit {
    override fun invoke() {
        // The event carries the item's stored point and address together with its id.
        holder.answerListener?.onGeoEvent(
            item.id,
            GeoEvent.RecentAddressSelected(item.point, item.address)
        )
    }
}
