/*
 * Reacts to each publish change event on the order details screen. A Failed event reports its
 * throwable through the presenter as a banner error. It also shows a message chosen by whether
 * publishing was starting or stopping. Reset and Pending both rebuild the content state with
 * isPublishing set to false or true, store it on the presenter, and render it. Other event types
 * do nothing.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.ChangeEvent
import ru.quarevio.OrderDetailsState
import ru.quarevio.client.R
import ru.quarevio.qr1
import ru.quarevio.shared.errortracker.data.ErrorView
import ru.quarevio.withView

class PublishEventCollector(private val presenter: OrderDetailsPresenter)  : qr1<ChangeEvent> {

    override suspend fun emit(value: ChangeEvent) {
        if (value is ChangeEvent.Failed) {
            presenter.showError(value.throwable, ErrorView.BANNER)
            val errorText =
                if (value.isStart) R.string.order_details_start_responses_error else R.string.order_details_stop_responses_error
            withView(presenter.view, PublishEventsErrorBanner(errorText))
        } else if (value is ChangeEvent.Reset) {
            // If the current state is not ContentState, a default ContentState is used instead.
            // The copy is saved on the presenter before it is rendered.
            val newState = (presenter.state as? OrderDetailsState.ContentState ?: OrderDetailsState.ContentState())
                .copy(isPublishing = false).also { presenter.state = it }
            withView(presenter.view, PublishEventsNewState(newState))
        } else if (value is ChangeEvent.Pending) {
            val newState = (presenter.state as? OrderDetailsState.ContentState ?: OrderDetailsState.ContentState())
                .copy(isPublishing = true).also { presenter.state = it }
            withView(presenter.view, PublishEventsNewStateBusy(newState))
        }
    }
}
