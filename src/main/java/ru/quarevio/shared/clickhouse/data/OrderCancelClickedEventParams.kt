/*
 * Records which order was cancelled and from which section, storing fromSection as its value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class OrderCancelClickedEventParams(
  private val orderId: String,
  private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
    params.fromSection = fromSection.value
  }
}
