/*
 * Stores an order id and assigns it, null included, to a ClickhouseEventParams builder when
 * invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetBlockShownSetter(
  private val orderId: String?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
  }
}
