package ru.quarevio.client.repositories.city

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.City
import ru.quarevio.CityStorage
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.client.repositories.city.internal.CityRepositoryImpl
import ru.quarevio.client.repositories.city.remote.CityRemoteDataSourceImpl
import ru.quarevio.client.repositories.city.remote.commands.CitiesListGraphQlCommand
import ru.quarevio.client.repositories.city.remote.commands.GetCityPhoneCommand
import ru.quarevio.client.repositories.city.remote.commands.GetGeoByIpCommand
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.GeoIpRecord

class CityRepositoryTest {
    private val backend = BackendServer.start()
    private val client = TestNetwork(backend.url).client

    @After
    fun stop() = backend.stop()

    private class MemoryStorage : CityStorage {
        var savedCity: City? = null
        var savedPhone: CityPhone? = null
        override fun getCity() = savedCity
        override fun saveCity(city: City) { savedCity = city }
        override fun saveCityId(id: String) {}
        override fun getPhone(): CityPhone? = savedPhone
        override fun savePhone(phone: CityPhone) { savedPhone = phone }
        override fun clearPhone() { savedPhone = null }
    }

    @Test
    fun updateCityByIdStoresTheCityAndItsPhone() = runBlocking {
        val storage = MemoryStorage()
        val changed = mutableListOf<String>()
        val repository = CityRepositoryImpl(storage, CityRemoteDataSourceImpl(client)) { changed += it }

        repository.updateCityById("2")

        assertEquals("Санкт-Петербург", repository.getCity()?.name)
        assertEquals("spb", repository.getDomain())
        assertEquals("+78120000000", storage.savedPhone?.callValue)
        assertEquals("+7 812 000-00-00", repository.getPhone()?.displayValue)
        assertEquals(listOf("Санкт-Петербург"), changed)
    }

    @Test
    fun anUnknownCityChangesNothing() = runBlocking {
        val storage = MemoryStorage()
        val repository = CityRepositoryImpl(storage, CityRemoteDataSourceImpl(client)) {}

        val failure = runCatching { repository.updateCityById("999") }.exceptionOrNull()

        assertTrue(failure != null)
        assertNull(repository.getCity())
        assertNull(storage.savedPhone)
    }

    @Test
    fun geoByIpGivesTheCityOfTheCallersAddressWithItsRegion() = runBlocking {
        backend.state.data.cities.geoByIp["127.0.0.1"] = GeoIpRecord("KZ", "Алматы", "3")

        val result = client.execute(GetGeoByIpCommand()).data!!

        assertEquals("3", result.city?.id)
        assertEquals("Алматы", result.city?.regionName)
        assertEquals("+77270000000", result.callCenter?.callValue)
        assertEquals(false, result.usedDefaultGity)
    }

    @Test
    fun anUnknownAddressGetsTheDefaultCity() = runBlocking {
        val result = client.execute(GetGeoByIpCommand()).data!!

        assertEquals("1", result.city?.id)
        assertTrue(result.usedDefaultGity)
    }

    @Test
    fun citiesListAndCallCentrePhone() = runBlocking {
        val cities = client.execute(CitiesListGraphQlCommand("санкт")).data!!
        val phone = client.execute(GetCityPhoneCommand("3")).data!!

        assertEquals(listOf("2"), cities.map { it.id })
        assertEquals("+7 727 000-00-00", phone.displayValue)
        assertEquals("3", phone.cityId)
    }
}
