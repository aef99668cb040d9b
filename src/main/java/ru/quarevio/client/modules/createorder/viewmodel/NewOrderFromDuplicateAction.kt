/*
 * Starts a new order despite the duplicate: it flags the state as a new-order dialog, logs the
 * click, then launches wizard initialization.
 */
package ru.quarevio.client.modules.createorder.viewmodel

import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class NewOrderFromDuplicateAction(
    private val viewModel: CreateOrderViewModel,
    private val duplicateOrderId: Long,
) : () -> Unit {
    override fun invoke() {
        // The flag is set synchronously, before the wizard coroutine is launched.
        viewModel.mutableState.value = viewModel.state.copy(isNewOrderDialog = true)
        viewModel.eventTracker.track(ClickhouseEvent.DoubleOrderPopupNewOrderClickedEvent(duplicateOrderId.toString()))
        viewModel.launch(block = InitWizardBlock(viewModel, true))
    }
}
