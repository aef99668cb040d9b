/*
 * View action that builds the mistake dialog from MistakeDialogConfig on each call and shows it.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView
import ru.quarevio.build

internal object ShowMistakeDialogAction : Function1<OrderDetailsView, Unit> {
    override fun invoke(view: OrderDetailsView) {
        view.showDialog(build(MistakeDialogConfig))
    }
}
