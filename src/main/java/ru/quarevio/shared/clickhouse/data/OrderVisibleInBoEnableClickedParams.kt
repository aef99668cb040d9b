/*
 * The counterpart of the disabled-click event, setting the same two fields, orderId and
 * fromSection.value, on invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderVisibleInBoEnableClickedParams(
    private val orderId: String,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.fromSection = fromSection.value
    }

}
