/*
 * Copies the captured nullable order id onto a ClickhouseEventParams builder each time it is
 * invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetPaywallConfirmOrderShownEventSetter(private val orderId: String?) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
  }
}
