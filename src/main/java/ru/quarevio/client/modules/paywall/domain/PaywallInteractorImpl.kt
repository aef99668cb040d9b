/*
 * Turns callback-based payment and order loading into suspend functions. payOrder and loadPreset
 * each suspend in suspendCancellableCoroutine until their callback resumes the continuation with a
 * value or an exception. Payment results reach the coroutine through Callback, which casts the
 * untyped success value to OrderPreset. isLandingEnabled only reads a feature flag.
 */
package ru.quarevio.client.modules.paywall.domain

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.FeatureFlags
import ru.quarevio.InteractorCallback
import ru.quarevio.Order
import ru.quarevio.OrderDetails
import ru.quarevio.OrderPreset
import ru.quarevio.OrdersRepository
import ru.quarevio.OrdersRequest
import ru.quarevio.PayOrderRequest
import ru.quarevio.PaymentProvider
import ru.quarevio.PaywallInteractor
import ru.quarevio.Result2

class PaywallInteractorImpl(
    private val paywallApi: OrdersRepository,
    private val paymentProvider: PaymentProvider,
    private val featureFlags: FeatureFlags
) : PaywallInteractor {

    /**
     * The id is sent as a string, and the coroutine stays suspended until the provider calls
     * either onSuccess or onError on the Callback.
     */
    override suspend fun payOrder(orderId: Long, token: String): OrderPreset = suspendCancellableCoroutine { cont ->
        val request = PayOrderRequest(orderId.toString(), token)
        paymentProvider.pay(request, Callback(cont))
    }

    override suspend fun isLandingEnabled(): Boolean {
        return featureFlags.isEnabled("preset_paywall_landing")
    }

    override suspend fun loadPreset(orderId: Long): OrderDetails = suspendCancellableCoroutine { cont ->
        paywallApi.getOrder(OrdersRequest.ById(orderId.toString())) {
            // Any result other than Success, whatever its cause, reaches the caller as an
            // IllegalStateException that names the order id.
            if (it is Result2.Success) {
                val order = it.data as Order
                cont.resume(order.details)
            }
            else {
                cont.resumeWithException(IllegalStateException("Order by id $orderId not found"))
            }
        }
    }

    /**
     * Adapts the untyped InteractorCallback to a typed continuation: success data must be an
     * OrderPreset for the cast to hold, and errors are rethrown unchanged inside the suspended
     * caller.
     */
    class Callback(
        private val cont: CancellableContinuation<OrderPreset>
    ) : InteractorCallback {

        override fun onSuccess(result: Any) {
            val paywallResult =  result as OrderPreset
            cont.resume(paywallResult)
        }

        override fun onError(exception: Throwable) {
            cont.resumeWithException(exception)
        }

    }
}
