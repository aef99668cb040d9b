/*
 * It records a delivered push by writing its text, deeplink and hash into the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PushDeliveredAction(
    val text: String,
    val deeplink: String,
    val hash: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.pushText = text
        params.deeplink = deeplink
        params.pushHash = hash
        // The same hash also goes here, so the delivered-push field always matches the general
        // push hash.
        params.deliveredPushHash = hash
    }
}
