package ru.quarevio

import android.content.Context
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.modules.cities.data.CityListItem

/** The last row of the picker, for a city that is not in the list. */
@Parcelize
class CityFooterItem : CityListItem {
    override val itemType: CityListItem.CityItemType get() = CityListItem.CityItemType.NOT_FOUND

    override fun equals(other: Any?) = other is CityFooterItem

    override fun hashCode() = 1
}
