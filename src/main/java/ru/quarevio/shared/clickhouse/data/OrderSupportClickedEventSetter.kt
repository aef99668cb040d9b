/*
 * Writes the order id and source section, both fixed at construction, into event parameters.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderSupportClickedEventSetter(
    private val orderId: String,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        // Stores FromSection's apiValue, not the object itself.
        params.fromSection = fromSection.apiValue
    }

}
