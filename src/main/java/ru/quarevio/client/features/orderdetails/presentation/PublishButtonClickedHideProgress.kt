/*
 * View action that turns the publish state off by calling switchPublishState with false.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView

internal object PublishButtonClickedHideProgress : (OrderDetailsView) -> Unit {

    override fun invoke(view: OrderDetailsView) {
        view.switchPublishState(false)
    }
}
