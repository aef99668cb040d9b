/*
 * Copies the order id and the section's value onto the params each time it is invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class RepeatOrderBarClickedParams(
    val orderId: String,
    val fromSection: FromSection,
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.fromSection = fromSection.value
    }
}
