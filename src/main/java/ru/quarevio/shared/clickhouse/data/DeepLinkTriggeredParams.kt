/*
 * Writes the captured deeplink onto the ClickhouseEventParams passed to invoke, overwriting its
 * previous deeplink.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class DeepLinkTriggeredParams(
    private val deeplink: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.deeplink = deeplink
    }
}
