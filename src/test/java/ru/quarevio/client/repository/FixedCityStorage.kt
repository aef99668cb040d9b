package ru.quarevio.client.repository

import ru.quarevio.City
import ru.quarevio.CityStorage
import ru.quarevio.client.repositories.city.data.CityPhone

/** A city storage that always holds [city] and keeps nothing saved. */
internal class FixedCityStorage(private val city: City = City("1", "Москва")) : CityStorage {
    override fun getCity() = city
    override fun saveCity(city: City) {}
    override fun saveCityId(id: String) {}
    override fun getPhone(): CityPhone? = null
    override fun savePhone(phone: CityPhone) {}
    override fun clearPhone() {}
}
