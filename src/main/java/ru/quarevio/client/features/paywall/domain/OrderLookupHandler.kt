/*
 * Turns the result of an order load into the outcome of a suspended call, either resuming it with
 * the order's preset or failing it.
 */
package ru.quarevio.client.features.paywall.domain

import kotlinx.coroutines.CancellableContinuation
import ru.quarevio.LoadResult
import ru.quarevio.Order
import ru.quarevio.OrderDetails
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class OrderLookupHandler(
    private val cont: CancellableContinuation<OrderDetails>,
    private val orderId: Long
) : (LoadResult<Order>) -> Unit {
    override fun invoke(result: LoadResult<Order>) {
        // A failed load, a missing order and an order without a preset all become null here and
        // end in the same exception.
        val details = (result as? LoadResult.Success)?.data?.preset
        if (details != null) {
            cont.resume(details)
        } else {
            val error = IllegalStateException("Order by id $orderId not found")
            cont.resumeWithException(error)
        }
    }
}
