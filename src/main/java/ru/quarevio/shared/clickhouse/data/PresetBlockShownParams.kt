/*
 * Sets just the order id on the given ClickhouseEventParams, for a preset block that is shown.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetBlockShownParams(
  private val orderId: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(p1: ClickhouseEventParams) {
    p1.orderId = orderId
  }
}
