/*
 * Writes its orderId onto a ClickhouseEventParams when invoked, replacing any earlier value, even
 * with null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class AppPushMarkAsReadClickedLambda(
    val orderId: String?
) : (ClickhouseEventParams) -> Unit {


    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
