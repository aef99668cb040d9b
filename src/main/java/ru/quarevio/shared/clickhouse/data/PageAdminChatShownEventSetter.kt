/*
 * Writes the order id given at construction into ClickhouseEventParams and touches no other field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageAdminChatShownEventSetter(
    private val orderId: String
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }

}
