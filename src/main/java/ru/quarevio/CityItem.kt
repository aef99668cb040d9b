package ru.quarevio

import android.content.Context
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.modules.cities.data.CityListItem

/** A city row of the picker: the city's fields in [City]'s order, and whether it is the chosen one. */
@Parcelize
data class CityItem(
    val id: String,
    val name: String,
    val region: String?,
    val isMajor: Boolean,
    val domain: String?,
    val countryId: String?,
    val isChecked: Boolean,
) : CityListItem {
    override val itemType: CityListItem.CityItemType get() = CityListItem.CityItemType.SUGGEST

    fun withChecked(isChecked: Boolean) = copy(isChecked = isChecked)
}
