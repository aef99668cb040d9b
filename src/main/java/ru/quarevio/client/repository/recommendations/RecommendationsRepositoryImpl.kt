/*
 * Keeps the main screen's recommendation data in an in-memory Cache and loads it through a remote
 * source. Load queries with the NEVER strategy read the cached item list, and other strategies go
 * to the remote source. Replace overwrites that list. The friends block and the presets entry are
 * separate cache slots, set and read directly by the other methods.
 */
package ru.quarevio.client.repository.recommendations

import ru.quarevio.LoadResult
import ru.quarevio.MainBlock
import ru.quarevio.RecommendationsQuery
import ru.quarevio.RecommendationsRemoteDataSource
import ru.quarevio.client.objects.mainblocks.UpdateStrategy

internal class RecommendationsRepositoryImpl(private val remote: RecommendationsRemoteDataSource) : RecommendationsRepository {

    val cache = Cache()

    @Suppress("UNCHECKED_CAST")
    override fun <T> load(query: RecommendationsQuery<T>, callback: (LoadResult<T>) -> Unit) {
        when (query) {
            is RecommendationsQuery.Load -> {
                val onLoaded = callback as (LoadResult<List<MainBlock.RecommendationItem>>) -> Unit
                if (query.updateStrategy == UpdateStrategy.NEVER) {
                    // Empty is returned only when no list has been stored. A stored empty list
                    // still counts as Success.
                    onLoaded(cache.recommendations?.let { LoadResult.Success(it) } ?: LoadResult.Empty)
                } else {
                    remote.loadRecommendations(RecommendationsLoadFromRemoteSuccess(this, onLoaded), RecommendationsLoadFromRemoteFailure(onLoaded))
                }
            }
            is RecommendationsQuery.Replace -> {
                cache.saveRecommendations(query.items)
                (callback as (LoadResult<Unit>) -> Unit)(LoadResult.Success(Unit))
            }
        }
    }

    override fun getRecommendations(): MainBlock.FriendsRecommendationsBlock? = cache.friends

    /**
     * Returns the first friends item whose providerId equals id, or null when there is no friends
     * block or no match.
     */
    override fun getRecommendation(id: String?) = cache.friends?.items?.find { it.providerId == id }

    override fun storeRecommendations(recommendationsBlock: MainBlock.FriendsRecommendationsBlock) {
        cache.friends = recommendationsBlock
    }

    override fun updateRecommendation(entry: MainBlock.MainBlockEntry) {
        cache.presets = entry
    }

    /**
     * The found item is dropped with minus, which removes only its first equal occurrence. The
     * removed item is returned, or null when nothing matched.
     */
    override fun removeRecommendation(id: String?) = getRecommendation(id)?.also { removed ->
        cache.friends = cache.friends?.let { MainBlock.FriendsRecommendationsBlock(it.title, it.items - removed) }
    }

    override fun getCache(): MainBlock.MainBlockEntry? = cache.presets

    /** The blocks last loaded or stored. */
    class Cache {
        @Volatile var recommendations: List<MainBlock.RecommendationItem>? = null
            private set
        @Volatile var friends: MainBlock.FriendsRecommendationsBlock? = null
        @Volatile var presets: MainBlock.MainBlockEntry? = null

        fun saveRecommendations(items: List<MainBlock.RecommendationItem>) {
            recommendations = items
        }
    }
}
