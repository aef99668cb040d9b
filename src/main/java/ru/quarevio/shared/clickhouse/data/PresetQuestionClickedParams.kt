/*
 * Writes a nullable order id, the section's value and the version flag onto the params each time
 * it is invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PresetQuestionClickedParams(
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
