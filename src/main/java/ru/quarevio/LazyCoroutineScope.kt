package ru.quarevio

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** A scope made by [factory] on first use. */
class LazyCoroutineScope(factory: () -> CoroutineScope) : CoroutineScope {
    private val scope by lazy(factory)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
