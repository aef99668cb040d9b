/*
 * Copies a prep id and an order id, fixed at construction, into the ClickhouseEventParams the
 * object is invoked with.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ChatWithPrepMenuShownEventSetter(
    private val prepId: String?,
    private val orderId: String?,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        params.orderId = orderId
    }
}
