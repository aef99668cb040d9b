/*
 * Parks coroutine continuations in a list guarded by a Mutex, so that adding and draining never
 * overlap. Callers register a continuation with addContinuation. Later, one call to executeAwaited
 * or executeAwaitedWithException wakes every parked one, in the order added, and leaves the list
 * empty.
 */
package ru.quarevio.shared.network.internal.tokenupdate

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class RequestQueue {
    private val mutex: Mutex = Mutex()
    /**
     * Each entry is resumed exactly once, normally or with an exception, and then dropped, so a
     * continuation is never resumed twice.
     */
    private val pending: MutableList<Continuation<Unit>> = mutableListOf()

    suspend fun addContinuation(request: Continuation<Unit>) {
        mutex.withLock {
            pending.add(request)
        }
    }

    /**
     * Resumes every pending continuation with Unit. Continuations added after this call wait for
     * the next drain.
     */
    suspend fun executeAwaited() {
        mutex.withLock {
            // Each continuation is removed right after it has been resumed
            val iterator = pending.iterator()
            while (iterator.hasNext()) {
                iterator.next().resume(Unit)
                iterator.remove()
            }
        }
    }

    /**
     * Resumes every pending continuation by throwing the same exception e into each waiting
     * coroutine.
     */
    suspend fun executeAwaitedWithException(e: Exception) {
        mutex.withLock {
            val iterator = pending.iterator()
            while (iterator.hasNext()) {
                iterator.next().resumeWithException(e)
                iterator.remove()
            }
        }
    }
}
