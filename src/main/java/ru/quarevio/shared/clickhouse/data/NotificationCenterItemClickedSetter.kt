/*
 * Copies the deeplink, text and sent date strings unchanged onto the params, and sentDate stays a
 * String that is never parsed.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class NotificationCenterItemClickedSetter(
  private val deeplink: String,
  private val text: String,
  private val sentDate: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.deeplink = deeplink
    params.text = text
    params.sentDate = sentDate
  }
}
