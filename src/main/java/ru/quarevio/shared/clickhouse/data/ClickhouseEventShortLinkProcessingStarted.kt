/*
 * Invoking it copies the short link whose processing began into the event parameters.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ClickhouseEventShortLinkProcessingStarted(
    val shortLink: String
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.shortLink = shortLink
    }
}
