/*
 * View action that shows the progress indicator and does not hide the content.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView

internal object ShowLoadingAction : Function1<OrderDetailsView, Unit> {
    override fun invoke(view: OrderDetailsView) {
        view.setProgressVisible(true)
    }
}
