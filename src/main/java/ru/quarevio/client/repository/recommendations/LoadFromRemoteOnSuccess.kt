/*
 * Handles a successful remote load. The result is cast to a Profile list and stored through the
 * owner's localDataSource, and only then delivered to the callback as Result2.Success.
 */
package ru.quarevio.client.repository.recommendations

import ru.quarevio.RecommendationsRepositoryImpl
import ru.quarevio.Result2
import ru.quarevio.client.objects.Profile

class LoadFromRemoteOnSuccess(
    private val owner: RecommendationsRepositoryImpl,
    private val callback: (Result2<List<Profile>>) -> Unit
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        val suggestions = result as List<Profile>
        owner.localDataSource.save(suggestions)
        callback.invoke(Result2.Success(suggestions))
    }
}
