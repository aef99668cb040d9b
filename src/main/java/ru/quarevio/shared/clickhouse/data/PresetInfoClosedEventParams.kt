/*
 * Copies a preset info close into a ClickhouseEventParams receiver. It sends the nullable order
 * and third-party order ids, the isV2Paywall flag and the section value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetInfoClosedEventParams(
  private val orderId: String?,
  private val isV2Paywall: Boolean,
  private val fromSection: FromSection,
  private val thirdPartyOrderId: String?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
    builder.isV2Paywall = isV2Paywall
    builder.fromSection = fromSection.value
    builder.thirdPartyOrderId = thirdPartyOrderId
  }
}
