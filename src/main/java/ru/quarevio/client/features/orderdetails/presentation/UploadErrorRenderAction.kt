/*
 * View action run after an upload fails, redrawing the view from the details captured when upload
 * collection began.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView
import ru.quarevio.client.repositories.orders.data.details.OrderDetails

internal class UploadErrorRenderAction(
    private val presenter: OrderDetailsPresenter,
    private val details: OrderDetails
) : Function1<OrderDetailsView, Unit> {
    override fun invoke(view: OrderDetailsView) {
        with(presenter) { view.renderDetails(details) }
    }
}
