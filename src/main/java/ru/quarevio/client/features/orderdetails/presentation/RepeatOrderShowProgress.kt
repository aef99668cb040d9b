/*
 * View action that turns the repeat-order loading indicator on before the request starts.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView

internal object RepeatOrderShowProgress : (OrderDetailsView) -> Unit {

    override fun invoke(view: OrderDetailsView) {
        view.setRepeatOrderLoading(true)
    }
}
