/*
 * Copies the push text, deeplink and hash onto the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PushDeliveredParams(
  private val text: String,
  private val deeplink: String,
  private val hash: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.text = text
    builder.deeplink = deeplink
    builder.hash = hash

    // The hash is also written as the delivery key, so both fields hold the same value.
    builder.deliveryKey = hash
  }
}
