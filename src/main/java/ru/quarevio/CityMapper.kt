/*
 * Turns a City into a picker row by copying its fields in order and adding the checked flag.
 */
package ru.quarevio

import android.content.Context
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.modules.cities.data.CityListItem

class CityMapper(val context: Context) {
    fun map(city: City, isChecked: Boolean) =
        CityItem(city.id, city.name, city.region, city.isMajor, city.domain, city.countryId, isChecked)
}
