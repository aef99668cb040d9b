/*
 * Serves rubricator requests from an in-memory Cache or the remote source. A load with NEVER
 * answers from the cache, and other loads fetch remotely, with the success callback storing the
 * result. CheckProjects reuses that load and reports which projects still have items. Save writes
 * the cache directly.
 */
package ru.quarevio.client.repository.rubricator

import ru.quarevio.CityUpdateRequest
import ru.quarevio.LoadResult
import ru.quarevio.MainBlock.RubricatorBlock
import ru.quarevio.ProjectsCheck
import ru.quarevio.RubricatorRemoteDataSource
import ru.quarevio.client.objects.mainblocks.UpdateStrategy

internal class RubricatorRepositoryImpl(private val remote: RubricatorRemoteDataSource) : RubricatorRepository {

    val cache = Cache()

    @Suppress("UNCHECKED_CAST")
    override fun <T> loadRubricatorData(cityUpdateRequest: CityUpdateRequest<out T>, onDataLoaded: (LoadResult<out T>) -> Unit) {
        when (cityUpdateRequest) {
            is CityUpdateRequest.RubricatorLoadRequest -> {
                val callback = onDataLoaded as (LoadResult<out List<RubricatorBlock>>) -> Unit
                if (cityUpdateRequest.updateStrategy == UpdateStrategy.NEVER) {
                    callback(cache.data?.let { LoadResult.Success(it) } ?: LoadResult.Empty)
                } else {
                    remote.loadRubricator(RubricatorLoadedCallback(this, callback), RubricatorLoadFailedCallback(callback))
                }
            }
            is CityUpdateRequest.CheckProjects -> {
                val callback = onDataLoaded as (LoadResult<out ProjectsCheck>) -> Unit
                // With a cached rubricator the check reuses it. With none it forces a remote load,
                // which also fills the cache.
                val strategy = if (cache.data != null) UpdateStrategy.NEVER else UpdateStrategy.FORCE
                loadRubricatorData(CityUpdateRequest.RubricatorLoadRequest(strategy)) { result ->
                    val projects = (result as? LoadResult.Success)?.data?.flatMap { it.items }.orEmpty()
                    // Projects whose count is zero or less are inactive. Example: counts 3, 0 and
                    // 5 give two active names, and since 2 < 3 a Success with those names is sent.
                    // If every project is active, or there are none, the result is Empty. A
                    // Failure is passed on unchanged.
                    val active = projects.filter { it.count > 0 }
                    callback(
                        if (result is LoadResult.Failure) result
                        else if (active.size < projects.size) LoadResult.Success(ProjectsCheck(remote.cityName, active.map { it.name }))
                        else LoadResult.Empty
                    )
                }
            }
            is CityUpdateRequest.Save -> {
                cache.save(cityUpdateRequest.items)
                (onDataLoaded as (LoadResult<out Unit>) -> Unit)(LoadResult.Success(Unit))
            }
        }
    }

    /** The last rubricator loaded. */
    class Cache {
        @Volatile var data: List<RubricatorBlock>? = null
            private set

        fun save(data: List<RubricatorBlock>) {
            this.data = data
        }
    }
}
