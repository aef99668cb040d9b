/*
 * Writes the tapped item's deeplink, text and sent date onto ClickhouseEventParams; sentDate is a
 * String passed through without parsing.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class NotificationCenterItemClickedParams(
    val deeplink: String,
    val text: String,
    val sentDate: String,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.deeplink = deeplink
        p.text = text
        p.sentDate = sentDate
    }
}
