/*
 * View action that re-renders the given order details after a delete, calling renderDetails with
 * the presenter as receiver scope.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView
import ru.quarevio.client.repositories.orders.data.details.OrderDetails

internal class RenderAfterDeleteAction(
    private val presenter: OrderDetailsPresenter,
    private val orderDetails: OrderDetails
) : Function1<OrderDetailsView, Unit> {
    override fun invoke(view: OrderDetailsView) {
        with(presenter) { view.renderDetails(orderDetails) }
    }
}
