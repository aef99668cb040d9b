/*
 * Callable that sends a complete-order analytics event, then opens order creation through the
 * presenter's actions.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.AnalyticsEvent

class ListingPresenterProcessOrderNotCreatedState1(
    private val receiver: ListingPresenter
) : (() -> Unit) {

    override fun invoke(): Unit = receiver.run {
        analytics.send(AnalyticsEvent.CompleteOrderEvent())
        actions.openOrderCreation()
    }
}
