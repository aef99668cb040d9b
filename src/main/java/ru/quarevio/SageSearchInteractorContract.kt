package ru.quarevio

import ru.quarevio.client.repositories.city.data.CityPhone

/** The sage search's data: suggestions and the best result for a query, the city's phone, the projects check. */
interface SageSearchInteractorContract {
    suspend fun loadSuggests(query: String, customerId: String?, projectId: String?): SageSearchData

    fun loadDictionary(query: String)

    suspend fun loadSuitableResult(query: String, customerId: String?, projectId: String?): SageSearchData

    val cityPhone: CityPhone?

    fun resetSearch()

    fun isQueryLongEnough(query: String): Boolean

    fun checkProjectsCount()
}
