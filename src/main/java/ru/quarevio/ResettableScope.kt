package ru.quarevio

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** A coroutine scope that can be cancelled and used again: the next launch makes a new one. */
class ResettableScope(private val factory: () -> CoroutineScope) {
    private var scope: CoroutineScope? = null

    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        (scope ?: factory().also { scope = it }).launch(context, block = block)

    fun cancel() {
        scope?.cancel()
        scope = null
    }
}
