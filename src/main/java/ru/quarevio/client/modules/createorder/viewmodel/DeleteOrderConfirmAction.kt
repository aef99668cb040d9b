/*
 * Confirms order deletion. It logs two analytics events and starts the repository delete in the
 * background. It then navigates away at once, without waiting for the delete to finish.
 */
package ru.quarevio.client.modules.createorder.viewmodel

import kotlinx.coroutines.Dispatchers
import ru.quarevio.AnalyticsEvent
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class DeleteOrderConfirmAction(
    private val viewModel: CreateOrderViewModel,
    private val clearBackStack: Boolean,
) : () -> Unit {
    override fun invoke() {
        viewModel.analytics.track(AnalyticsEvent.DeleteOrderConfirmedEvent())
        viewModel.eventTracker.track(ClickhouseEvent.UkDeleteAnswersConfirmEvent(viewModel.state.orderId))
        // The delete runs on the IO dispatcher with the view model's exception handler, so a
        // failure is routed to that handler instead of being thrown here.
        viewModel.launch(Dispatchers.IO + viewModel.exceptionHandler) {
            viewModel.orderRepository.deleteOrder()
        }
        with(viewModel.navigator) {
            // When true, it returns to the root screen; when false, it pops only the current
            // screen.
            if (clearBackStack) {
                navigateToRoot()
            } else {
                goBack()
            }
        }
    }
}
