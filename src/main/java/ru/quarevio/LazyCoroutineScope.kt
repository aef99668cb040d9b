package ru.quarevio

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/** A scope made by [factory] on first use; [cancel] drops it, and the next use makes a new one. */
class LazyCoroutineScope(private val factory: () -> CoroutineScope) : CoroutineScope {
    private var scope: CoroutineScope? = null

    override val coroutineContext: CoroutineContext
        get() = synchronized(this) { scope ?: factory().also { scope = it } }.coroutineContext

    fun cancel() = synchronized(this) {
        scope?.cancel()
        scope = null
    }
}
