/*
 * Fills an ErrorData record before it is logged, copying the order id from the view model's params
 * and the service id and wizard session from the OrderState given at construction.
 */
package ru.quarevio.client.modules.order.viewmodel

import ru.quarevio.ErrorData
import ru.quarevio.client.modules.order.view.OrderState

/**
 * Коллбек для настройки данных логирования.
 */
internal class ErrorDataInit(
    private val model: OrderViewModel,
    private val state: OrderState
) : (ErrorData) -> Unit {

    override fun invoke(data: ErrorData) {
        with(data) {
            orderId = model.params.orderId
            serviceId = state.serviceId
            wizardSession = state.wizardSession
        }
    }
}
