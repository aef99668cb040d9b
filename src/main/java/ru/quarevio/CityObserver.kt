/*
 * A single-method listener that receives the city's new name when it changes.
 */
package ru.quarevio

import kotlinx.coroutines.flow.StateFlow
import ru.quarevio.client.repositories.city.data.CityPhone

fun interface CityObserver {
    fun onCityChanged(cityName: String)
}
