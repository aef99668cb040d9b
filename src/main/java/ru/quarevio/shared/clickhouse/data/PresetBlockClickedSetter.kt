/*
 * Invoked as a function, writes the captured order id, possibly null, onto the builder.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetBlockClickedSetter(private val orderId: String?) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
  }
}
