package ru.quarevio.client.features.orderdetails.presentation

/**
 * Each event is handled by PublishEventCollector in the calling coroutine.
 */
internal class PublishEventsSubscription(private val presenter: OrderDetailsPresenter) {

    suspend operator fun invoke() {
        // The events flow never completes, so this suspends until cancelled.
        presenter.orderInteractor.publishEvents().collect(PublishEventCollector(presenter))
    }
}
