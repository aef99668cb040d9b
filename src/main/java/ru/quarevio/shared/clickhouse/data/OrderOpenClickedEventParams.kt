/*
 * Records an order open: the order id, its badge number as an Int, and the source section's value
 * are all written onto ClickhouseEventParams on invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

/**
 * Лямбда с параметрами, что прописать в [ClickhouseEventParams].
 */
internal class OrderOpenClickedEventParams(
    private val orderId: String,
    private val orderBadgeNumber: Int,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.orderBadgeNumber = orderBadgeNumber
        params.fromSection = fromSection.value
    }
}
