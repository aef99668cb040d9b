package ru.quarevio

import kotlinx.coroutines.flow.StateFlow
import ru.quarevio.client.repositories.city.data.CityPhone

/**
 * The chosen city and its call-centre phone: kept in memory and in [CityStorage], refreshed from
 * the server by id.
 */
interface CityRepository {
    fun getCity(): City?
    fun getCityName(): String
    fun getDomain(): String
    fun getPhone(): CityPhone?
    fun saveCityId(id: String)
    suspend fun updateCityById(id: String)
    fun setCity(city: City)
    fun setPhone(phone: CityPhone)
    fun clearPhone()
    fun observeCity(): StateFlow<City?>
}
