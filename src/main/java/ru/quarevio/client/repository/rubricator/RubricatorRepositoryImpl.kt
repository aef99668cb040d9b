package ru.quarevio.client.repository.rubricator

import ru.quarevio.CityUpdateRequest
import ru.quarevio.LoadResult
import ru.quarevio.MainBlock.RubricatorBlock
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
                    remote.loadRubricator(RubricatorRepositoryImplLoadFromRemote1(this, callback), RubricatorRepositoryImplLoadFromRemote2(callback))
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
