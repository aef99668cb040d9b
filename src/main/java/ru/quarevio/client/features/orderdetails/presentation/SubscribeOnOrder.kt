/*
 * Collects the observed order for the argument id through an OrderCollector, suspending until the
 * flow ends.
 */
package ru.quarevio.client.features.orderdetails.presentation

internal suspend fun subscribeOnOrder(presenter: OrderDetailsPresenter) {
    presenter.orderInteractor.observeOrder(
        orderId = presenter.arguments.orderId.toLong()
    ).collect(
        OrderCollector(presenter)
    )
}
