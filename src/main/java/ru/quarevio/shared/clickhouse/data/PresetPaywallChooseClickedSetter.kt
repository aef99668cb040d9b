/*
 * Invoked as a function, copies the stored nullable order id onto the given ClickhouseEventParams
 * builder.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetPaywallChooseClickedSetter(private val orderId: String?) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
  }
}
