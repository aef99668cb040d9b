/*
 * View action that makes the publish button visible; ShowExceptionAction hides it again.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView

internal object ShowPublishButtonAction : Function1<OrderDetailsView, Unit> {
    override fun invoke(view: OrderDetailsView) {
        view.setPublishVisible(true)
    }
}
