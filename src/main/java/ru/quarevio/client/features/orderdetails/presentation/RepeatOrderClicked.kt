/*
 * Handles the repeat-order tap. It shows the loading indicator, then logs a click event for this
 * order from the order details page. It then requests a new order id through
 * RepeatOrderNewOrderId, hides the indicator, and passes that id to newOrderIdEvent.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.t61
import ru.quarevio.v
import ru.quarevio.withView

internal class RepeatOrderClicked(private val presenter: OrderDetailsPresenter) {

    suspend operator fun invoke() {
        withView(presenter.view, RepeatOrderShowProgress)
        presenter.clickhouseLogger.track(ClickhouseEvent.RepeatOrderBarClicked(presenter.arguments.orderId, FromSection.PAGE_ORDER_DETAILS))
        val newOrderId = v(t61.d) { RepeatOrderNewOrderId(presenter)() }
        withView(presenter.view, RepeatOrderHideProgress)
        presenter.newOrderIdEvent.accept(newOrderId)
    }
}
