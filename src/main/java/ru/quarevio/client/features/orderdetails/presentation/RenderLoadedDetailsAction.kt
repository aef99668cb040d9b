/*
 * View action for freshly loaded details: it hides the progress indicator and sets the content
 * invisible before rendering, so the content stays hidden unless renderDetails or a later action
 * such as ShowContentAction shows it.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView
import ru.quarevio.client.repositories.orders.data.details.OrderDetails

internal class RenderLoadedDetailsAction(
    private val presenter: OrderDetailsPresenter,
    private val orderDetails: OrderDetails
) : Function1<OrderDetailsView, Unit> {
    override fun invoke(view: OrderDetailsView) {
        view.setProgressVisible(false)
        view.setContentVisible(false)
        with(presenter) { view.renderDetails(orderDetails) }
    }
}
