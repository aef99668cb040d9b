package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView
import ru.quarevio.client.repositories.orders.data.details.OrderDetails

/**
 * Renders the details object captured when upload collection began, not a newer one.
 */
internal class UploadSuccessRenderAction(
    private val presenter: OrderDetailsPresenter,
    private val details: OrderDetails
) : Function1<OrderDetailsView, Unit> {
    override fun invoke(view: OrderDetailsView) {
        with(presenter) { view.renderDetails(details) }
    }
}
