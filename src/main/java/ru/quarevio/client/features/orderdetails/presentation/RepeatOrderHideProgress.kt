/*
 * View action that turns the repeat-order loading indicator off after the request.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView

internal object RepeatOrderHideProgress : (OrderDetailsView) -> Unit {

    override fun invoke(view: OrderDetailsView) {
        view.setRepeatOrderLoading(false)
    }
}
