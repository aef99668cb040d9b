package ru.quarevio.client.features.paywalltimeslots.adapters.screen.items

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** Shown while the chosen day's times load. */
@Parcelize
data object PaywallTimeSlotsLoadingItem : PaywallTimeSlotsItem {
    @IgnoredOnParcel
    override val itemType = PaywallTimeSlotsItem.ItemType.LOADING
}
