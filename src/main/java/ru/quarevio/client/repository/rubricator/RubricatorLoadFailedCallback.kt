/*
 * Turns a load error into a failed result by wrapping the throwable in LoadResult.Failure and
 * passing it to the stored callback.
 */
package ru.quarevio.client.repository.rubricator

import ru.quarevio.LoadResult
import ru.quarevio.MainBlock.RubricatorBlock

internal class RubricatorLoadFailedCallback(private val callback: (LoadResult<out List<RubricatorBlock>>) -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        callback.invoke(LoadResult.Failure(throwable))
    }
}
