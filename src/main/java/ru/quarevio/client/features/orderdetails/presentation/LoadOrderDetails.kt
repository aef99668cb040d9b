/*
 * Requests details for the presenter's order id; no result is returned here.
 */
package ru.quarevio.client.features.orderdetails.presentation

internal suspend fun loadDetailsFor(presenter: OrderDetailsPresenter) {
    presenter.orderInteractor.loadOrderDetails(presenter.arguments.orderId)
}
