/*
 * Invoked as a function, assigns the stored order id, possibly null, to the builder.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetScreenClosedSetter(private val orderId: String?) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
  }
}
