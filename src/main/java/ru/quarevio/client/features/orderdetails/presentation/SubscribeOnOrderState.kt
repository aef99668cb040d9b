/*
 * View action that renders the given content state, the same call as PublishEventsNewState makes.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsState
import ru.quarevio.OrderDetailsView

internal class SubscribeOnOrderState(private val newState: OrderDetailsState.ContentState) : (OrderDetailsView) -> Unit {
    override fun invoke(view: OrderDetailsView) {
        view.renderState(newState)
    }
}
