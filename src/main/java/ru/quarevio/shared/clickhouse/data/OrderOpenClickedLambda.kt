/*
 * Fills ClickhouseEventParams with the order id, the badge number and the source section when
 * invoked as a filler.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class OrderOpenClickedLambda(
    val orderId: String,
    val orderBadgeNumber: Int,
    val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.orderId = orderId
        p.orderBadgeNumber = orderBadgeNumber
        // FromSection goes onto the params as its apiValue.
        p.fromSection = fromSection.apiValue
    }
}
