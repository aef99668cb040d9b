/*
 * Writes a preset info click into a ClickhouseEventParams receiver. It sends the nullable order id
 * and third-party order id, the section value and the isV2Paywall flag.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetInfoClickedEventParams(
  private val orderId: String?,
  private val fromSection: FromSection,
  private val isV2Paywall: Boolean,
  private val thirdPartyOrderId: String?,
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
    builder.fromSection = fromSection.value
    builder.isV2Paywall = isV2Paywall
    builder.thirdPartyOrderId = thirdPartyOrderId
  }
}
