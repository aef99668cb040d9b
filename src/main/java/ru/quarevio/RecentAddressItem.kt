package ru.quarevio

import ru.quarevio.android.wizard.impl.mapsuggest.data.MapSuggestItem

/** An address the question was answered with before, offered again in the map suggest dialog. */
data class RecentAddressItem(val text: String, val latitude: Double, val longitude: Double, val precision: Int) : MapSuggestItem {
    override fun getItemType() = MapSuggestItem.ItemType.RECENT_ADDRESS
}
