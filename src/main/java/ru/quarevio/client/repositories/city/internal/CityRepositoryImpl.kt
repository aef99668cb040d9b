/*
 * Keeps the current city and its phone in memory in front of a persistent storage, filling each
 * from storage on demand. The city lives in a state flow that observers can collect. Every city
 * change writes to the flow, persists the city, then notifies the city observer. Loading remotely
 * by id replaces the city and, when the response includes one, the phone.
 */
package ru.quarevio.client.repositories.city.internal

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ru.quarevio.City
import ru.quarevio.CityObserver
import ru.quarevio.CityRemoteDataSource
import ru.quarevio.CityRepository
import ru.quarevio.CityStorage
import ru.quarevio.client.repositories.city.data.CityPhone

class CityRepositoryImpl(
    private val storage: CityStorage,
    private val remoteSource: CityRemoteDataSource,
    private val cityObserver: CityObserver
) : CityRepository {

    private val cityState: MutableStateFlow<City?> = MutableStateFlow(null)
    private val cachedPhone: AtomicReference<CityPhone?> = AtomicReference(null)

    init {
        cityState.value = storage.getCity()
    }

    override fun getCity(): City? {
        val value = cityState.value
        return if (value != null) {
            value
        } else {
            (storage.getCity())
                ?.also { city -> cityState.value = city }
        }
    }

    override fun getCityName(): String {
        return getCity()
            ?.let { city -> city.name }
            .orEmpty()
    }

    /**
     * This reads only the in-memory state, without the storage fallback that getCity uses, and
     * returns a fixed domain when no city is set.
     */
    override fun getDomain(): String {
        return cityState
            .value
            ?.let { city -> city.domain }
            ?: "default-domain.example"
    }

    override fun getPhone(): CityPhone? {
        val value = cachedPhone.get()
        return if (value != null) {
            value
        } else {
            // A missing phone is not cached, so storage is queried again on every call until a
            // phone exists.
            val phone = storage.getPhone()
            if (phone != null) {
                cachedPhone.set(phone)
            }
            phone
        }
    }

    override fun saveCityId(id: String) {
        storage.saveCityId(id)
    }

    override suspend fun updateCityById(id: String) {
        val (city, phone) = remoteSource.loadCityById(id)
        setCity(city)
        // With no phone in the response, the previously cached and stored phone stays.
        phone?.let { setPhone(it) }
    }

    override fun setCity(city: City) {
        cityState.value = city
        storage.saveCity(city)
        cityObserver.onCityChanged(city.name)
    }

    override fun setPhone(phone: CityPhone) {
        cachedPhone.set(phone)
        storage.savePhone(phone)
    }

    override fun clearPhone() {
        cachedPhone.set(null)
        storage.clearPhone()
    }

    override fun observeCity(): StateFlow<City?> {
        return cityState
    }

    private companion object
}
