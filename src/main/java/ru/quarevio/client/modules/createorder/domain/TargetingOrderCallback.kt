/*
 * Passes an OrderTrackingData result or an error straight to the sendTargetingOrderEvent
 * continuation. It makes no checks on the data, so callers receive it exactly as the callback gets
 * it.
 */
package ru.quarevio.client.modules.createorder.domain

import kotlinx.coroutines.CancellableContinuation
import ru.quarevio.InteractorCallback
import ru.quarevio.OrderTrackingData
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class TargetingOrderCallback(
    private val cont: CancellableContinuation<OrderTrackingData>,
) : InteractorCallback<OrderTrackingData> {

    override fun onError(e: Throwable) {
        cont.resumeWithException(e)
    }

    override fun onSuccess(t: OrderTrackingData) {
        cont.resume(t)
    }
}
