/*
 * Persists the chosen city, or only its id, and the city's optional phone.
 */
package ru.quarevio

import kotlinx.coroutines.flow.StateFlow
import ru.quarevio.client.repositories.city.data.CityPhone

interface CityStorage {
    fun getCity(): City?
    fun saveCity(city: City)
    fun saveCityId(id: String)
    fun getPhone(): CityPhone?
    fun savePhone(phone: CityPhone)
    fun clearPhone()
}
