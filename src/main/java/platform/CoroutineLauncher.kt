/*
 * Runs each block as a new Job in one shared scope; scopeCreator is called once, on the first
 * launch.
 */
package platform

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Creates its scope on first use.
 */
class CoroutineLauncher(scopeCreator: () -> CoroutineScope) {
    private val scope by lazy(scopeCreator)

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}
