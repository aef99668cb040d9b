/*
 * Fills a ClickhouseEventParams receiver for a created preset order. It sends the order id, the
 * third-party order id, both of which may be null, the section value and the isV2Paywall flag.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetOrderCreatedParams(
  private val orderId: String?,
  private val thirdPartyOrderId: String?,
  private val fromSection: FromSection,
  private val isV2Paywall: Boolean,
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.orderId = orderId
    builder.thirdPartyOrderId = thirdPartyOrderId
    builder.fromSection = fromSection.value
    builder.isV2Paywall = isV2Paywall
  }
}
