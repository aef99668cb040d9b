/*
 * Success handler for a rubricator load: it stores the loaded blocks in the repository's cache,
 * then reports them to the caller as LoadResult.Success.
 */
package ru.quarevio.client.repository.rubricator

import ru.quarevio.LoadResult
import ru.quarevio.MainBlock.RubricatorBlock

internal class RubricatorLoadedCallback(private val repository: RubricatorRepositoryImpl, private val callback: (LoadResult<out List<RubricatorBlock>>) -> Unit) : Function1<List<RubricatorBlock>, Unit> {
    override fun invoke(rubrics: List<RubricatorBlock>) {
        // The cache is written before the callback runs, so code in the callback that reads the
        // cache sees the new list.
        repository.cache.save(data = rubrics)
        callback.invoke(LoadResult.Success(rubrics))
    }
}
