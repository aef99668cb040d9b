/*
 * Copies the short link and the deeplink onto the params; both are non-null strings here.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

@Suppress("UNUSED")
internal class ShortLinkProcessingSuccessParams(
    val shortLink: String,
    val deeplink: String,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(clickhouseEventParams: ClickhouseEventParams) {
        clickhouseEventParams.shortLink = shortLink
        clickhouseEventParams.deeplink = deeplink
    }
}
