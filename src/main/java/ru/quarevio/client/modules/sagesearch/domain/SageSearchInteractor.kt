/*
 * Runs search requests for a search screen and shapes their results. Both loaders send one
 * Sage2Command with the stored city id, in suggest or multisearch mode. They throw
 * UnsuccessfulResponseResultException when the response has no data or lists any errors. Suggest
 * results add profile hits and tags after the service ones once the query reaches four characters,
 * while multisearch keeps only services. Dictionary and rubricator loads answer through callbacks
 * to the view taken from viewRef, and resetSearch goes to the router.
 */
package ru.quarevio.client.modules.sagesearch.domain

import ru.quarevio.CityUpdateRequest
import ru.quarevio.CommandExecutor
import ru.quarevio.DictionaryRequest
import ru.quarevio.LoadResult
import ru.quarevio.SageSearchData
import ru.quarevio.SageSearchInteractorContract
import ru.quarevio.SageSearchInput
import ru.quarevio.SageSearchView
import ru.quarevio.CityStorage
import ru.quarevio.ViewProvider
import ru.quarevio.client.networking.commands.graphql.sage.Sage2Command
import ru.quarevio.client.networking.commands.graphql.sage.data.SageMode
import ru.quarevio.client.networking.commands.graphql.sage.data.SageSearchServerResult
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.client.repositories.dictionaries.DictionariesRepository
import ru.quarevio.client.repository.rubricator.RubricatorRepository
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

internal class SageSearchInteractor(
    private val viewRef: ViewProvider<SageSearchInput>,
    private val router: SageSearchView,
    private val dictionaries: DictionariesRepository,
    private val rubricator: RubricatorRepository,
    private val session: CityStorage,
    private val commandExecutor: CommandExecutor,
) : SageSearchInteractorContract {

    override suspend fun loadSuggests(query: String, customerId: String?, projectId: String?): SageSearchData {
        val serverResult = executeSageSearch(query, SageMode.SUGGEST, customerId, projectId)
        // For "cafe", which has four characters, service hits come first and profile hits follow
        // them. For "caf" only the service hits are returned.
        val services = mergeResults(query, serverResult.services.hits, serverResult.profiles.hits)
        val tags = mergeResults(query, serverResult.services.tags, serverResult.profiles.tags)
        return SageSearchData(services, tags, serverResult.validate)
    }

    override fun loadDictionary(query: String) {
        // The region is null when no city is stored. The callback ignores what was loaded and only
        // asks the view to show its hint.
        val request = DictionaryRequest.Search(query, session.getCity()?.region)
        dictionaries.loadDictionary(request) { viewRef.get().displayHint() }
    }

    override suspend fun loadSuitableResult(query: String, customerId: String?, projectId: String?): SageSearchData {
        val serverResult = executeSageSearch(query, SageMode.MULTISEARCH, customerId, projectId)
        return SageSearchData(
            serverResult.services.hits,
            serverResult.services.tags,
            serverResult.validate
        )
    }

    private fun <T> mergeResults(query: String, services: List<T>, profiles: List<T>): List<T> {
        // Four characters is the same threshold that isQueryLongEnough uses. The services keep
        // their place ahead of the profiles.
        return if (query.length < 4) services
        else listOf(services, profiles).flatten()
    }

    private suspend fun executeSageSearch(
        query: String,
        mode: SageMode,
        customerId: String?,
        projectId: String?
    ): SageSearchServerResult {
        val command = Sage2Command(query, mode, session.getCity()?.id, customerId, projectId)
        val response = commandExecutor.execute(command)
        val data = response.data
        // Either condition alone throws, so partial data that comes with errors is never returned.
        // The message carries the request id for tracing.
        if (data == null || response.errors.isNotEmpty()) {
            val message =
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = $data, errors = ${response.errors}"
            throw UnsuccessfulResponseResultException(message, response.requestInfo)
        }
        return data
    }

    override val cityPhone: CityPhone?
        get() = session.getPhone()

    override fun resetSearch() {
        router.resetSearch(false)
    }

    override fun isQueryLongEnough(query: String): Boolean {
        // A three-character query gives false and a four-character query gives true, matching the
        // merge rule in mergeResults.
        return query.length >= 4
    }

    override fun checkProjectsCount() {
        rubricator.loadRubricatorData(CityUpdateRequest.CheckProjects) { result ->
            if (result is LoadResult.Success) {
                val data = result.data
                viewRef.get().onFewProjectsExist(data.cityName, data.projectNames)
            }
        }
    }

}
