/*
 * Writes the order id and the source section's value onto ClickhouseEventParams; both constructor
 * values are required and non-null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderVisibleInBoDisabledClickedParams(
    private val orderId: String,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.fromSection = fromSection.value
    }

}
