package ru.quarevio

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.shared.chats.engine.machinery.InternalMachineryState

/** The job of a scope whose children fail alone. */
fun PluginExceptions(): Job = SupervisorJob()

fun ProfiCoroutineScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

/** Reports what fails in the chat connection monitor's timers. */
fun ConnectionMonitorErrorHandler(logger: ErrorReporter): CoroutineExceptionHandler =
    CoroutineExceptionHandler { _, e -> logger.report(e) }

fun MachineryScopeErrorHandler(): CoroutineExceptionHandler = CoroutineExceptionHandler { _, _ -> }
