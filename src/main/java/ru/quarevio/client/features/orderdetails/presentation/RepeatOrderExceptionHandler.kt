/*
 * View action that stops the repeat-order loading indicator and shows the repeat-order error
 * string.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView
import ru.quarevio.client.R

internal object RepeatOrderExceptionHandler : (OrderDetailsView) -> Unit {

    override fun invoke(view: OrderDetailsView) {
        view.setRepeatOrderLoading(false)
        view.show(R.string.order_details_repeat_order_error)
    }
}
