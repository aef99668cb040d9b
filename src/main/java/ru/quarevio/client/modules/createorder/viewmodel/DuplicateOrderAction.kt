/*
 * Handles the main choice in the duplicate-order popup. With no profile in the order parameters,
 * it opens the existing order; otherwise it adds that profile to the order. Each branch logs its
 * own click event first.
 */
package ru.quarevio.client.modules.createorder.viewmodel

import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class DuplicateOrderAction(
    private val viewModel: CreateOrderViewModel,
    private val duplicateOrderId: Long,
) : () -> Unit {
    override fun invoke() {
        val profileId = viewModel.orderParams.profileInfo?.profileId
        // A null profileInfo and a null profileId both take this branch.
        if (profileId == null) {
            viewModel.eventTracker.track(ClickhouseEvent.DoubleOrderPopupSwitchToActiveOrderClickedEvent(duplicateOrderId.toString()))
            viewModel.navigator.openOrder(duplicateOrderId)
        } else {
            viewModel.eventTracker.track(
                ClickhouseEvent.DoubleOrderPopupAddPrepToCartClickedEvent(
                    profileId,
                    duplicateOrderId.toString(),
                ),
            )
            viewModel.addProfileToOrder(profileId, duplicateOrderId)
        }
    }
}
