/*
 * Holds suspended coroutine continuations under a mutex and resumes every held one, either
 * normally or with one shared exception, emptying the list in the same pass. Enqueue and both
 * resume methods take the same lock, so a waiter enqueued while a resume is running is held until
 * the next resume call.
 */
package ru.quarevio.shared.network.internal.tokenupdate

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Потокобезопасная очередь корутин ожидания.
 */
internal class WaiterQueue {

    private val waiters = mutableListOf<Continuation<Unit>>()

    private val mutex = Mutex()

    suspend fun enqueue(waiter: Continuation<Unit>) {
        mutex.withLock { waiters.add(waiter) }
    }

    suspend fun resumeAll() {
        mutex.withLock {
            val iterator = waiters.iterator()
            while (iterator.hasNext()) {
                iterator.next().resume(Unit)
                // Removing each entry right after resuming it leaves the list empty, so no
                // continuation is resumed a second time.
                iterator.remove()
            }
        }
    }

    suspend fun resumeAllWithFailure(exception: Exception) {
        mutex.withLock {
            val iterator = waiters.iterator()
            while (iterator.hasNext()) {
                iterator.next().resumeWithException(exception)
                iterator.remove()
            }
        }
    }
}
