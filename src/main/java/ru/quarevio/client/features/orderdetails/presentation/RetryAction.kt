/*
 * View action that only asks the view to retry loading.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView

internal object RetryAction : Function1<OrderDetailsView, Unit> {
    override fun invoke(view: OrderDetailsView) {
        view.retryLoading()
    }
}
