/*
 * Loads a city by id, together with its phone, which may be absent.
 */
package ru.quarevio

import kotlinx.coroutines.flow.StateFlow
import ru.quarevio.client.repositories.city.data.CityPhone

interface CityRemoteDataSource {
    suspend fun loadCityById(cityId: String): Pair<City, CityPhone?>
}
