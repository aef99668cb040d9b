/*
 * Invoking it copies both the short link and its deeplink into the event parameters, replacing any
 * values set there earlier.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ClickhouseEventShortLinkProcessingSuccess(
    val shortLink: String,
    val deeplink: String
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.shortLink = shortLink
        params.deeplink = deeplink
    }
}
