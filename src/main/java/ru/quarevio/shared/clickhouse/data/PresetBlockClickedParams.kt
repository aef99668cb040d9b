/*
 * Writes only the non-null order id into the ClickhouseEventParams receiver for a preset block
 * click.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetBlockClickedParams(
  private val orderId: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(p1: ClickhouseEventParams) {
    p1.orderId = orderId
  }
}
