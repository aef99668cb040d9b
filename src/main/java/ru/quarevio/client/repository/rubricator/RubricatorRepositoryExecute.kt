/*
 * No-op callback that accepts a rubricator list result and discards it.
 */
package ru.quarevio.client.repository.rubricator

import ru.quarevio.Result

internal object RubricatorRepositoryExecute : (Result<List<RubricatorItem>>) -> Unit {
    override fun invoke(p1: Result<List<RubricatorItem>>): Unit = Unit
}
