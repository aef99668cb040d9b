package ru.quarevio.client.features.paywalltimeslots.adapters.screen.items

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** The chosen day's free times ("HH:mm"), and the one chosen. */
@Parcelize
data class PaywallTimeSlotsTimesItem(val times: List<String>, val selected: String?) : PaywallTimeSlotsItem {
    @IgnoredOnParcel
    override val itemType = PaywallTimeSlotsItem.ItemType.TIME_SLOTS
}
