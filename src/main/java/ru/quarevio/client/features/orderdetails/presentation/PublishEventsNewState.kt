/*
 * View action that renders a given content state; PublishEventCollector uses it after a Reset
 * event clears isPublishing.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsState
import ru.quarevio.OrderDetailsView

internal class PublishEventsNewState(private val newState: OrderDetailsState.ContentState) : (OrderDetailsView) -> Unit {

    override fun invoke(view: OrderDetailsView) {
        view.renderState(newState)
    }
}
