/*
 * Collects the repository's publish-change flow with a ChangeOrderPublishCollector, suspending
 * while collection runs.
 */
package ru.quarevio.client.modules.order.viewmodel

internal suspend fun OrderViewModel.subscribeChangeOrderPublish() {
    repository.changeOrderPublishFlow.collect(ChangeOrderPublishCollector(this))
}
