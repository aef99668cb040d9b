/*
 * Declares the recommendations repository contract: loading by query with a callback that defaults
 * to a no-op, plus reading, storing, updating and removing recommendation entries and reading the
 * cached entry.
 */
package ru.quarevio.client.repository.recommendations

import ru.quarevio.LoadResult
import ru.quarevio.MainBlock
import ru.quarevio.RecommendationsQuery

interface RecommendationsRepository {
    fun <T> load(
        query: RecommendationsQuery<T>,
        callback: (LoadResult<T>) -> Unit = {}
    )

    fun getRecommendations(): MainBlock.FriendsRecommendationsBlock?

    fun getRecommendation(id: String?): Any?
    fun storeRecommendations(recommendationsBlock: MainBlock.FriendsRecommendationsBlock)
    fun updateRecommendation(entry: MainBlock.MainBlockEntry)
    fun removeRecommendation(id: String?): Any?
    fun getCache(): MainBlock.MainBlockEntry?
}
