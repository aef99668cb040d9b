/*
 * Copies the order id and the prep id onto the params for this event.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ReviewPublishDelayNotificationSeenParams(
    val orderId: String,
    val prepId: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.prepId = prepId
    }
}
