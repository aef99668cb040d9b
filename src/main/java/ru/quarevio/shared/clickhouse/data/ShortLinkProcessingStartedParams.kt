/*
 * Writes the short link onto the params and sets no other field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

@Suppress("UNUSED")
internal class ShortLinkProcessingStartedParams(
    val shortLink: String,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(clickhouseEventParams: ClickhouseEventParams) {
        clickhouseEventParams.shortLink = shortLink
    }
}
