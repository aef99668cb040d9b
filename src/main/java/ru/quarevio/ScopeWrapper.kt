package ru.quarevio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A presenter's coroutine scope that can be cancelled and used again: each launch after [cancel]
 * runs in a fresh scope from [factory].
 */
class ScopeWrapper(private val factory: () -> CoroutineScope) {
    private var scope: CoroutineScope? = null

    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        (scope ?: factory().also { scope = it }).launch(context, block = block)

    fun cancel() {
        scope?.cancel()
        scope = null
    }
}
