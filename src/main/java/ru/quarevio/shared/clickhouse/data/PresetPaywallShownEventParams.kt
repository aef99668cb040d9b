/*
 * Writes the order id and the version flag onto the params; a null order id is assigned as is.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetPaywallShownEventParams(
  private val orderId: String?,
  private val isV2Paywall: Boolean,
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
    builder.isV2Paywall = isV2Paywall
  }
}
