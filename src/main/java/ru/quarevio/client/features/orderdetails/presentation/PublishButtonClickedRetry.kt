/*
 * Retry step that only calls notifyOrderPublishChanged for the presenter's order id, passing it
 * unconverted.
 */
package ru.quarevio.client.features.orderdetails.presentation

internal class PublishButtonClickedRetry(private val presenter: OrderDetailsPresenter) {

    suspend operator fun invoke() {
        presenter.orderInteractor.notifyOrderPublishChanged(presenter.arguments.orderId)
    }
}
