/*
 * A parcelable subtitle row whose item type is fixed to SUBTITLE.
 */
package ru.quarevio.client.features.paywalltimeslots.adapters.screen.items

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** The preset's note above the days. */
@Parcelize
data class PaywallTimeSlotsSubtitleItem(val text: String) : PaywallTimeSlotsItem {
    /**
     * Left out of the parcel and restored from its initializer, since it never varies.
     */
    @IgnoredOnParcel
    override val itemType = PaywallTimeSlotsItem.ItemType.SUBTITLE
}
