package ru.quarevio.client.features.paywalltimeslots.adapters.screen.items

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

/** The days the preset can be booked on, and the one chosen. */
@Parcelize
data class PaywallTimeSlotsDatesItem(val dates: List<DateTime>, val selected: DateTime?) : PaywallTimeSlotsItem {
    @IgnoredOnParcel
    override val itemType = PaywallTimeSlotsItem.ItemType.DATES
}
