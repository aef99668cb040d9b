/*
 * View action that makes the details content visible and changes nothing else.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView

internal object ShowContentAction : Function1<OrderDetailsView, Unit> {
    override fun invoke(view: OrderDetailsView) {
        view.setContentVisible(true)
    }
}
