package ru.quarevio

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** A coroutine scope made on first use from [factory]; once cancelled, the next launch makes a new one. */
class CoroutineLauncher(private val factory: () -> CoroutineScope) {
    private var scope: CoroutineScope? = null

    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        (scope ?: factory().also { scope = it }).launch(context, block = block)

    fun cancel() {
        scope?.cancel()
        scope = null
    }

    /** The same calls in the form that some presenters use: the launcher first. */
    companion object {
        fun launch(launcher: CoroutineLauncher, block: suspend CoroutineScope.() -> Unit): Job = launcher.launch(block = block)

        fun cancel(launcher: CoroutineLauncher) = launcher.cancel()
    }
}
