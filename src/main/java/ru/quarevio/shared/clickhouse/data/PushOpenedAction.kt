/*
 * It writes the push text, deeplink and hash into the params, but unlike the delivered action it
 * leaves the delivered-push hash unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PushOpenedAction(
    val text: String,
    val deeplink: String,
    val hash: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.pushText = text
        params.deeplink = deeplink
        params.pushHash = hash
    }
}
