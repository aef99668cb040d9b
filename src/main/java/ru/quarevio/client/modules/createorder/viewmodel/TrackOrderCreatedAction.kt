/*
 * A suspending block that fetches tracking data for a created order and posts order-selection
 * events with it.
 */
package ru.quarevio.client.modules.createorder.viewmodel

import kotlinx.coroutines.CoroutineScope

class TrackOrderCreatedAction(
    private val viewModel: CreateOrderViewModel,
    private val orderId: Long,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val trackingData = viewModel.orderRepository.getTrackingData(orderId)
        // Events are posted only when the step and its toInt result are non-null; the tracking
        // data is fetched even when they are skipped.
        viewModel.state.step?.toInt()?.let {
            viewModel.postOrderSelectionEvents(orderId, it, trackingData)
        }
    }
}
