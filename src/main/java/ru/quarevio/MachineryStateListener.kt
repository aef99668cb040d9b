/*
 * Is told of each new internal machinery state, with that state passed in as the argument.
 */
package ru.quarevio

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.shared.chats.engine.machinery.InternalMachineryState

internal interface MachineryStateListener {
    fun onMachineryStateChanged(state: InternalMachineryState)
}
