/*
 * Runs three interactor calls in a fixed order for the presenter's order: changeOrderPublish, then
 * notifyOrderPublishChanged, then publishOrder, whose result is returned.
 */
package ru.quarevio.client.features.orderdetails.presentation

internal class PublishButtonClickedRequest(private val presenter: OrderDetailsPresenter) {

    suspend operator fun invoke(): Any? {
        presenter.orderInteractor.changeOrderPublish(presenter.arguments.orderId.toLong())
        presenter.orderInteractor.notifyOrderPublishChanged(presenter.arguments.orderId)
        return presenter.orderInteractor.publishOrder(presenter.arguments.orderId.toLong())
    }
}
