/*
 * Handles a successful remote recommendations load: the list, which may be empty, is saved through
 * the repository cache first and then sent to the callback as LoadResult.Success.
 */
package ru.quarevio.client.repository.recommendations

import ru.quarevio.LoadResult
import ru.quarevio.MainBlock

internal class RecommendationsLoadFromRemoteSuccess(
    private val repository: RecommendationsRepositoryImpl,
    private val callback: (LoadResult<List<MainBlock.RecommendationItem>>) -> Unit
) : (List<MainBlock.RecommendationItem>) -> Unit {

    override fun invoke(response: List<MainBlock.RecommendationItem>) {
        repository.cache.saveRecommendations(response)

        callback(LoadResult.Success(response))
    }

}
