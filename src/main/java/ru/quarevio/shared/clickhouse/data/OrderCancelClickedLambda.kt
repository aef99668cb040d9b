/*
 * Fills ClickhouseEventParams with an order id and the section it came from when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class OrderCancelClickedLambda(
    val orderId: String,
    val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.orderId = orderId
        // Sets the enum's apiValue on the params, not the enum itself.
        p.fromSection = fromSection.apiValue
    }
}
