/*
 * When invoked, writes hsh, deeplink, text and orderId onto a ClickhouseEventParams, replacing
 * whatever those four fields held, including with null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class AppPushActionsReceivedLambda(
    val hsh: String?,
    val deeplink: String?,
    val text: String?,
    val orderId: String?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.hsh = hsh
        params.deeplink = deeplink
        params.text = text
        params.orderId = orderId
    }
}
