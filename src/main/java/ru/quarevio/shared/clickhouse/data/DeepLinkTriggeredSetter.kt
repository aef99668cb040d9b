/*
 * Copies the deeplink string given at construction into the deeplink field of the event
 * parameters, null included.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class DeepLinkTriggeredSetter(
    private val deeplink: String?
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.deeplink = this@DeepLinkTriggeredSetter.deeplink
    }
}
