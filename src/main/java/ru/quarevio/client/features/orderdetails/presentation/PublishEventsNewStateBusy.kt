/*
 * Renders like PublishEventsNewState; PublishEventCollector uses it after a Pending event sets
 * isPublishing to true.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsState
import ru.quarevio.OrderDetailsView

internal class PublishEventsNewStateBusy(private val newState: OrderDetailsState.ContentState) : (OrderDetailsView) -> Unit {

    override fun invoke(view: OrderDetailsView) {
        view.renderState(newState)
    }
}
