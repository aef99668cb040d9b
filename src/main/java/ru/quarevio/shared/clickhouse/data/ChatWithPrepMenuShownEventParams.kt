/*
 * Holds prepId and orderId as public properties; invoke copies both onto the given params,
 * including nulls.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ChatWithPrepMenuShownEventParams(
    val prepId: String?,
    val orderId: String?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        params.orderId = orderId
    }
}
