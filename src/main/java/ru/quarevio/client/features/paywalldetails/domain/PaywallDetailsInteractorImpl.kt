/*
 * Turns callback-based subscriptions on the orders repository into suspend calls for the paywall.
 * Each call subscribes with a request and resumes its coroutine from the first result the callback
 * delivers. A separate method reads a boolean flag from the preference store.
 */
package ru.quarevio.client.features.paywalldetails.domain

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine

import ru.quarevio.DataSource
import ru.quarevio.LoadResult
import ru.quarevio.OrderDetails
import ru.quarevio.OrderLocation
import ru.quarevio.PaywallRepository
import ru.quarevio.PreferenceStore
import ru.quarevio.client.repositories.orders.OrdersRepository

class PaywallDetailsInteractorImpl(
    private val ordersRepository: OrdersRepository,
    private val preferences: PreferenceStore
) : PaywallRepository {

    /**
     * Suspends until the preset-order request reports and can be cancelled while it waits. A
     * Success yields the order location.
     */
    override suspend fun sendPresetOrder(
        orderId: Long,
        presetId: String
    ) = suspendCancellableCoroutine<OrderLocation> { continuation ->
        ordersRepository.subscribeTo(DataSource.PresetOrderRequest(orderId, presetId)) {
            // A Failure passes its own exception through. Any other result kind fails with a
            // message naming the preset and the order.
            when (it) {
                is LoadResult.Success -> continuation.resume(it.data)
                is LoadResult.Failure -> continuation.resumeWithException(it.exception)
                else -> continuation.resumeWithException(
                    IllegalStateException("Error purchase preset = $presetId for for orderId = $orderId")
                )
            }
        }
    }

    override fun isPresetPaywallSticking(): Boolean =
        preferences.getBoolean("preset_paywall_sticking_killer")

    override suspend fun getPresetForOrder(orderId: Long): OrderDetails =
        suspendCoroutine { continuation ->
            ordersRepository.subscribeTo(DataSource.OrderIdRequest(orderId.toString())) {
                // Any non-Success result, Failure included, becomes an IllegalStateException, and
                // the original exception is not carried over. The order id is sent as a string.
                if (it is LoadResult.Success) {
                    continuation.resume(it.data)
                } else {
                    continuation.resumeWithException(
                        IllegalStateException("Preset for orderId = $orderId not found")
                    )
                }
            }
        }
}
