/*
 * Copies a nullable order id and the version flag onto the params, assigning null unchanged when
 * there is no order id.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetPaywallSkippedEventParams(
  private val orderId: String?,
  private val isV2Paywall: Boolean,
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
    builder.isV2Paywall = isV2Paywall
  }
}
