/*
 * Turns a failed remote recommendations load into a LoadResult.Failure carrying the throwable and
 * passes it to the callback, leaving the cache alone.
 */
package ru.quarevio.client.repository.recommendations

import ru.quarevio.LoadResult
import ru.quarevio.MainBlock

internal class RecommendationsLoadFromRemoteFailure(
    private val callback: (LoadResult<List<MainBlock.RecommendationItem>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(reason: Throwable) {
        callback(LoadResult.Failure(reason))
    }

}
