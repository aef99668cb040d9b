/*
 * Writes the same three fields as AdviceCardClickedParams onto the passed ClickhouseEventParams:
 * orderId and adviceCardType, which may be null, and a non-null adviceCardNumber.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AdviceCardShownParams(
  private val orderId: String?,
  private val adviceCardType: String?,
  private val adviceCardNumber: Int
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
    params.adviceCardType = adviceCardType
    params.adviceCardNumber = adviceCardNumber
  }
}
