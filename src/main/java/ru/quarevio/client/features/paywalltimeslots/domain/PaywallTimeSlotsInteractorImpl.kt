/*
 * Implements the preset time-slot interactor. The two order methods turn callback subscriptions on
 * ordersRepository into suspend calls with suspendCancellableCoroutine. loadTimeSlots sends
 * OrderPresetTimeSlotsNetworkCommand through CommandExecutor. A response with no data or with any
 * errors becomes UnsuccessfulResponseResultException. Beyond the two injected dependencies the
 * class holds no state.
 */
package ru.quarevio.client.features.paywalltimeslots.domain

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import ru.quarevio.ContinuationUtils2
import ru.quarevio.CommandExecutor
import ru.quarevio.DataSource
import ru.quarevio.LoadResult
import ru.quarevio.OrderDetails2
import ru.quarevio.OrderLocation
import ru.quarevio.PaywallTimeSlotsInteractor
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.orders.data.preset.PresetPaywallTimeSlot
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

internal class PaywallTimeSlotsInteractorImpl(
    private val ordersRepository: OrdersRepository,
    private val networkClient: CommandExecutor,
) : PaywallTimeSlotsInteractor {

    /**
     * Suspends until the repository delivers the cached preset request for this order. A Success
     * returns its preset, which may be null. Any other result fails the call with
     * IllegalStateException.
     */
    override suspend fun loadPreset(orderId: Long): OrderDetails2? {
        return suspendCancellableCoroutine { continuation ->
            ordersRepository.subscribeTo(DataSource.CachedPresetRequest(orderId.toString())) { result ->
                if (result is LoadResult.Success) {
                    continuation.resume(result.data.preset)
                } else {
                    continuation.resumeWithException(
                        IllegalStateException("Order by id $orderId not found in cache")
                    )
                }
            }
        }
    }

    /**
     * Subscribes with a PresetOrderRequest and returns the OrderLocation from a Success. A Failure
     * passes its own error on through ContinuationUtils2. Any other result type fails with an
     * IllegalStateException that names the preset and the order.
     */
    override suspend fun sendPresetOrder(
        orderId: Long,
        presetId: String,
        date: String,
        time: String
    ): OrderLocation {
        return suspendCancellableCoroutine { continuation ->
            ordersRepository.subscribeTo(
                DataSource.PresetOrderRequest(orderId, presetId, date, time)
            ) { result: LoadResult<OrderLocation> ->
                if (result is LoadResult.Success) {
                    continuation.resume(result.data)
                } else if (result is LoadResult.Failure) {
                    ContinuationUtils2.resumeWithError(result.error, continuation)
                } else {
                    continuation.resumeWithException(
                        IllegalStateException("Error purchase preset = $presetId for for orderId = $orderId")
                    )
                }
            }
        }
    }

    override suspend fun loadTimeSlots(
        orderId: Long,
        date: String,
    ): List<PresetPaywallTimeSlot> {
        // execute is called directly as a suspend call, with no callback bridging.
        val response = networkClient.execute(OrderPresetTimeSlotsNetworkCommand(orderId, date))
        val data = response.data
        // Ответ без данных или с ошибками считается неуспешным
        if (data == null || response.errors.isNotEmpty()) {
            // The exception also fires when data is present but errors holds even one entry. The
            // message carries the requestId, the data and the errors so the failed request can be
            // traced.
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = $data, errors = ${response.errors}",
                response.requestInfo,
            )
        }
        // At this point data is smart-cast to a non-null list. That list may still be empty.
        return data
    }
}
