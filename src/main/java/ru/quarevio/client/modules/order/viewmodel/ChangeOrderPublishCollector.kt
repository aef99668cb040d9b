/*
 * Handles each ChangeEvent from the order's publish flow on behalf of OrderViewModel. A Failed
 * event reports its error as a banner and posts an alert. Pending runs publishResponses and Reset
 * runs unpublishResponses, both on the IO dispatcher.
 */
package ru.quarevio.client.modules.order.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import ru.quarevio.AlertData
import ru.quarevio.ChangeEvent
import ru.quarevio.client.R
import ru.quarevio.shared.errortracker.data.ErrorView

class ChangeOrderPublishCollector(
    private val model: OrderViewModel
) : FlowCollector<ChangeEvent> {
    override suspend fun emit(value: ChangeEvent) {
        when (value) {
            is ChangeEvent.Failed -> {
                model.resolveErrorType(value.data, ErrorView.BANNER)
                // newPendingState true means the failed change was an attempt to start responses,
                // so the start-error text is chosen. False picks the stop-error text.
                val messageRes = when {
                    value.newPendingState -> R.string.order_start_responses_error
                    else -> R.string.order_stop_responses_error
                }
                model.postEvent(AlertData(message = messageRes))
            }

            is ChangeEvent.Pending -> {
                // emit suspends until publishing returns, so the flow delivers no further event
                // until this one completes.
                withContext(Dispatchers.IO) {
                    model.publishResponses()
                }
            }

            is ChangeEvent.Reset -> {
                withContext(Dispatchers.IO) {
                    model.unpublishResponses()
                }
            }
        }
    }
}
