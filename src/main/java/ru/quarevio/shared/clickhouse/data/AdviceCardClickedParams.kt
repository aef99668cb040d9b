/*
 * Copies orderId, adviceCardType and adviceCardNumber onto the given ClickhouseEventParams. The
 * Int number is always set, while the strings may be set to null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AdviceCardClickedParams(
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
