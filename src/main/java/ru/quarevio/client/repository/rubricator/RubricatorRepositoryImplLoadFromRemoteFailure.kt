/*
 * Adapts a Throwable-taking error handler to a result callback by wrapping the error in
 * Result.Failure.
 */
package ru.quarevio.client.repository.rubricator

import ru.quarevio.Result

internal class RubricatorRepositoryImplLoadFromRemoteFailure(
    private val callback: (Result<List<RubricatorItem>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable): Unit =
        callback(Result.Failure(p1))
}
