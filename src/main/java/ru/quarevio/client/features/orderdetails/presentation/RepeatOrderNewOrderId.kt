/*
 * Asks the interactor to repeat the presenter's order and returns the new order's Long id.
 */
package ru.quarevio.client.features.orderdetails.presentation

internal class RepeatOrderNewOrderId(private val presenter: OrderDetailsPresenter) {

    suspend operator fun invoke(): Long {
        return presenter.orderInteractor.repeatOrder(presenter.arguments.orderId.toLong())
    }
}
