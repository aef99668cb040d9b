/*
 * Hands a request and its suspended caller's continuation to the engine's request queue for later
 * completion.
 */
package ru.quarevio.shared.network.engine

import kotlin.coroutines.Continuation
import ru.quarevio.WarpRequest

private suspend inline fun NetworkEngine.enqueueWarpRequest(
    request: WarpRequest,
    continuation: Continuation<ResponseBody>,
) = requestQueue.addRequest(request, continuation)
