package ru.quarevio.shared.chats.engine.machinery

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.quarevio.LazyCoroutineScope
import ru.quarevio.MachineryScopeErrorHandler
import ru.quarevio.MachineryStateListener
import ru.quarevio.ProfiCoroutineScope

internal class MachineryStateDispatcher {
    val scope = LazyCoroutineScope {
        ProfiCoroutineScope(SupervisorJob() + Dispatchers.Default + MachineryScopeErrorHandler())
    }

    var state: InternalMachineryState? = null

    private var pendingState: InternalMachineryState? = null

    var listener: MachineryStateListener? = null

    var stateJob: Job? = null

    // Moves to the next state after a delay, one step at a time until RESPONDABLE is reached.
    fun scheduleStateChange() {
        val nextState = when (state) {
            InternalMachineryState.PUBLISHING -> InternalMachineryState.WAITING
            InternalMachineryState.WAITING -> InternalMachineryState.RESPONDABLE
            InternalMachineryState.RESPONDABLE -> return
            null -> InternalMachineryState.PUBLISHING
        }
        // Repeated calls for a step already scheduled return here, so timers never stack; a dropped
        // job (stateJob = null) lets the step be scheduled again.
        if (pendingState == nextState && stateJob != null) return
        pendingState = nextState
        stateJob = scope.launch {
            // Each step waits 2500 ms, so from null RESPONDABLE arrives after 7.5 s.
            delay(2500)
            // Without a listener the step is dropped, and pendingState then blocks rescheduling
            // it.
            listener?.let {
                state = nextState
                it.onMachineryStateChanged(nextState)
                scheduleStateChange()
            }
        }
    }
}
