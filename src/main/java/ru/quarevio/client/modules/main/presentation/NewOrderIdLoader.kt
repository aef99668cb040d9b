/*
 * Suspending call that asks the presenter's interactor to repeat the given order and returns
 * whatever that call yields.
 */
package ru.quarevio.client.modules.main.presentation

/** Загрузка идентификатора нового заказа. */
internal class NewOrderIdLoader(
    private val presenter: MainPresenter,
    private val orderId: Long,
) {
    suspend operator fun invoke() = presenter.interactor.repeatOrder(orderId)
}
