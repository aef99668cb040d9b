/*
 * Copies the push text, deeplink and hash onto the params; unlike the delivered variant, it sets
 * no delivery key.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PushOpenedParams(
  private val text: String,
  private val deeplink: String,
  private val hash: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.text = text
    builder.deeplink = deeplink
    builder.hash = hash
  }
}
