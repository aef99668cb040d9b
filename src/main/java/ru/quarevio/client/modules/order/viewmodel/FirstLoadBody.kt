/*
 * Collects the order's actualize flow, feeding each block into AdvicesCollector.
 */
package ru.quarevio.client.modules.order.viewmodel

internal suspend fun OrderViewModel.firstLoadBody() {
    val actualizeFlow = repository.loadActualize(params.orderId)
    actualizeFlow.collect(AdvicesCollector(this))
}
