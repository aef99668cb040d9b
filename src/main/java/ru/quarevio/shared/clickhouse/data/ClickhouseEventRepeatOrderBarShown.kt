/*
 * Invoking it fills the event parameters with the order id and the section it came from.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ClickhouseEventRepeatOrderBarShown(
    val orderId: String,
    val fromSection: FromSection,
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        // Writes the section's apiValue, not the section object itself.
        params.fromSection = fromSection.apiValue
    }
}
