/*
 * View action that shows a message given by a string resource id.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView

internal class PublishEventsErrorBanner(private val errorText: Int) : (OrderDetailsView) -> Unit {

    override fun invoke(view: OrderDetailsView) {
        view.showMessage(errorText)
    }
}
