/*
 * Writes the nullable order id, the section value and the isV2Paywall flag into a
 * ClickhouseEventParams receiver for a failed preset order.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetOrderFailedParams(
  private val orderId: String?,
  private val fromSection: FromSection,
  private val isV2Paywall: Boolean
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
    builder.fromSection = fromSection.value
    builder.isV2Paywall = isV2Paywall
  }
}
