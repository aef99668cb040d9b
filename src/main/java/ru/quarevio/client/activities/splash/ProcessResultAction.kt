/*
 * Callable action that hands a geo lookup result to the callback, along with the result's
 * confirmation flag.
 */
package ru.quarevio.client.activities.splash

import ru.quarevio.CityData
import ru.quarevio.GeoResult
import ru.quarevio.LoadGeoByIpCallback
import ru.quarevio.client.repositories.city.CityPhone

class ProcessResultAction(private val callback: LoadGeoByIpCallback, private val result: GeoResult) : () -> Unit  {
    override fun invoke() {
        val city: CityData? = result.city
        val phone: CityPhone? = result.phone
        // Both city and phone must be present; if either is null, the user is sent to manual city
        // selection.
        if (city != null && phone != null) {
            callback.onGeoSelected(city, phone, result.isCityConfirmed)
        } else {
            callback.onCitiesSelection()
        }
    }
}
