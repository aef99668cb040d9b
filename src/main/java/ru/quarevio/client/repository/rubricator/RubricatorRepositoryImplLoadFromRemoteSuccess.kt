/*
 * Success handler for a remote rubricator load: it saves the received items to the outer
 * repository's cache first, then passes them to the callback as Result.Success.
 */
package ru.quarevio.client.repository.rubricator

import ru.quarevio.Result
import ru.quarevio.RubricatorRepositoryImpl

internal class RubricatorRepositoryImplLoadFromRemoteSuccess(
    private val outer: RubricatorRepositoryImpl,
    private val callback: (Result<List<RubricatorItem>>) -> Unit
) : (List<RubricatorItem>) -> Unit {
    override fun invoke(p1: List<RubricatorItem>): Unit {
        outer.cache.save(p1)
        callback(Result.Success(p1))
    }
}
