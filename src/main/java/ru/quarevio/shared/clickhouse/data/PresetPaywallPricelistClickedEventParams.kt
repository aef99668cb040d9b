/*
 * Fills the event params with the held order id, the paywall version flag and the section's value
 * each time it is invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetPaywallPricelistClickedEventParams(
  private val orderId: String,
  private val isV2Paywall: Boolean,
  private val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
    builder.isV2Paywall = isV2Paywall
    builder.fromSection = fromSection.value
  }
}
