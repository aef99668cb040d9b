/*
 * Turns the callback-based OrdersRepository.execute into suspend calls for preset orders. Each
 * method sends one request and suspends until its callback resumes the caller with a value or an
 * exception. The callback must fire exactly once, because resuming a continuation twice throws.
 * sendPresetOrder can be cancelled while it waits, but getPresetForOrder uses plain
 * suspendCoroutine and ignores cancellation until the callback runs.
 */
package ru.quarevio.client.modules.paywalldetails.domain

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.OrderDetails
import ru.quarevio.OrderPreset
import ru.quarevio.OrdersRepository
import ru.quarevio.OrdersRequest
import ru.quarevio.PaywallDetailsInteractor
import ru.quarevio.Result

class PaywallDetailsInteractorImpl(
    private val api: OrdersRepository
) : PaywallDetailsInteractor {

    /**
     * A Failure is rethrown with the repository's own error, and any other Result becomes an
     * IllegalStateException that names the preset and order.
     */
    override suspend fun sendPresetOrder(
        orderId: Long,
        presetId: String
    ): OrderPreset = suspendCancellableCoroutine { cancellableCoroutine ->
        api.execute(OrdersRequest.SendPreset(orderId, presetId)) { result ->
            when (result) {
                is Result.Success -> cancellableCoroutine.resume(result.value)
                is Result.Failure -> cancellableCoroutine.resumeWithException(result.error)
                else -> cancellableCoroutine.resumeWithException(
                    IllegalStateException("Error purchase preset = $presetId for for orderId = $orderId")
                )
            }
        }
    }

    /**
     * The id is sent as its decimal string, so 42 becomes "42". Every non-success result, Failure
     * included, is replaced by one IllegalStateException.
     */
    override suspend fun getPresetForOrder(orderId: Long): OrderDetails = suspendCoroutine { coroutine ->
        api.execute(OrdersRequest.GetPreset(orderId.toString())) { result ->
            when (result) {
                is Result.Success -> coroutine.resume(result.value)
                else -> coroutine.resumeWithException(
                    IllegalStateException("Preset for orderId = $orderId not found")
                )
            }
        }
    }
}
