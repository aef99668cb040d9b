/*
 * Records a support click with a nullable order id and a required section, stored as
 * fromSection.value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderSupportClickedEventParams(
    private val orderId: String?,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.fromSection = fromSection.value
    }
}
