package ru.quarevio

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** A scope made on first use by [factory]; cancel ends everything launched in it. */
class CoroutineScopeWrapper(factory: () -> CoroutineScope) {
    private val scope by lazy(factory)

    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(context, block = block)

    fun cancel() = scope.cancel()
}
