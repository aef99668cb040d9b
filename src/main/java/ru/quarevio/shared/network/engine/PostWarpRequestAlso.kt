/*
 * Sends a request through the engine with retries turned off.
 */
package ru.quarevio.shared.network.engine

import ru.quarevio.WarpRequest

private suspend inline fun NetworkEngine.postWarpRequestAlso(
    request: WarpRequest,
) = sendRequest(request, useRetry = false)
