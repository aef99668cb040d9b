/*
 * Parks requests together with their callers' continuations until a drain runs them through a
 * supplied block. Adding and draining take the same mutex, so an add made during a drain waits
 * until the drain ends. Each entry's continuation is resumed with the block's result or with the
 * exception it threw, then the entry is removed.
 */
package ru.quarevio.shared.network.engine

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.quarevio.WarpRequest

internal class RequestQueue {

    private data class AwaitedRequest(
        val request: WarpRequest,
        val continuation: Continuation<ResponseBody>,
    )

    private val requests = mutableListOf<AwaitedRequest>()

    private val mutex = Mutex(false)

    suspend fun addRequest(
        request: WarpRequest,
        continuation: Continuation<ResponseBody>,
    ) {
        mutex.withLock {
            requests.add(AwaitedRequest(request, continuation))
        }
    }

    /**
     * The block must not call addRequest on this queue, because kotlinx Mutex is not reentrant and
     * the drain holds it.
     */
    suspend fun executeAwaitedRequests(
        block: suspend (WarpRequest) -> ResponseBody,
    ) {
        mutex.withLock {
            val iterator = requests.iterator()
            while (iterator.hasNext()) {
                val (request, continuation) = iterator.next()
                try {
                    continuation.resume(block(request))
                } catch (e: Exception) {
                    continuation.resumeWithException(e)
                }
                // Removal follows resumption on both paths, so a resumed entry is never run again.
                iterator.remove()
            }
        }
    }
}
