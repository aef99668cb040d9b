/*
 * When invoked as a function, sets the builder's orderId to the stored value, passing null through
 * unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetPaywallConfirmOrderDeclinedEventSetter(
  private val orderId: String?,
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
  }
}
