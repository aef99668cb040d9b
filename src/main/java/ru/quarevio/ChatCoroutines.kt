/*
 * Builds the coroutine scope and the exception handlers used by the chat engine's parts.
 */
package ru.quarevio

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import ru.quarevio.shared.chats.engine.machinery.InternalMachineryState

/**
 * CoroutineScope adds a Job when the context has none.
 */
fun ProfiCoroutineScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

/** Reports what fails in the chat connection monitor's timers. */
fun ConnectionMonitorErrorHandler(logger: ErrorReporter): CoroutineExceptionHandler =
    CoroutineExceptionHandler { _, e -> logger.report(e) }

/**
 * Ignores every uncaught exception it receives, reporting nothing.
 */
fun MachineryScopeErrorHandler(): CoroutineExceptionHandler = CoroutineExceptionHandler { _, _ -> }
