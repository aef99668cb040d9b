/*
 * Implements the paywall repository by turning two callback-based sources and a key-value store
 * into suspend functions. Order details come from a cached preset request on the orders
 * repository, and OrderLookupHandler resumes the caller. Preset orders go through the callback
 * client, and ContinuationCallback resumes the caller with the returned location or the reported
 * error. The three feature flags are plain boolean reads from storage, run on the background
 * dispatcher taken from the wizard config.
 */
package ru.quarevio.client.features.paywall.domain

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import ru.quarevio.Callback
import ru.quarevio.CallbackClient
import ru.quarevio.DataSource
import ru.quarevio.OrderDetails
import ru.quarevio.OrderLocation
import ru.quarevio.PaywallRepository
import ru.quarevio.KeyValueStorage
import ru.quarevio.PresetOrderCommand
import ru.quarevio.WizardConfig
import ru.quarevio.client.repositories.orders.OrdersRepository
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PaywallInteractorImpl(
    private val ordersRepository: OrdersRepository,
    private val paywallClient: CallbackClient,
    private val preferences: KeyValueStorage,
    private val dispatchers: WizardConfig
) : PaywallRepository {

    /**
     * The order id is sent as its decimal string; until the subscription delivers, the caller
     * stays suspended unless its coroutine is cancelled.
     */
    override suspend fun getOrderDetails(orderId: Long): OrderDetails =
        suspendCancellableCoroutine { continuation ->
            ordersRepository.subscribeTo(
                DataSource.CachedPresetRequest(orderId.toString()),
                OrderLookupHandler(continuation, orderId)
            )
        }

    override suspend fun createPresetOrder(
        channelId: Long,
        presetId: String
    ): OrderLocation = suspendCancellableCoroutine { continuation ->
        val command = PresetOrderCommand(
            orderId = channelId.toString(),
            presetId = presetId
        )
        paywallClient.execute(
            command,
            ContinuationCallback(continuation)
        )
    }

    override suspend fun isPresetAvailable(): Boolean =
        withContext(dispatchers.background) {
            preferences.getBoolean("preset_paywall_time_slots")
        }

    override suspend fun isV2PresetEnabled(): Boolean =
        withContext(dispatchers.background) {
            preferences.getBoolean("preset_paywall_landing")
        }

    override suspend fun isSkipAvailable(): Boolean =
        withContext(dispatchers.background) {
            preferences.getBoolean("preset_paywall_sticking_killer")
        }

    private class ContinuationCallback(
        private val cont: CancellableContinuation<OrderLocation>
    ) : Callback {

        override fun onSuccess(result: Any?) {
            // A success result is cast straight to OrderLocation, so the client must deliver one
            // on success.
            cont.resume(result as OrderLocation)
        }

        override fun onError(e: Throwable) =
            cont.resumeWithException(e)
    }
}
