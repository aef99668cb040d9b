/*
 * Assigns the order id captured at construction, which may be null, to the builder on invocation.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetPaywallConfirmOrderAgreedEventSetter(
  private val orderId: String?,
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
  }
}
