/*
 * Fills orderId and adviceCardType on the passed ClickhouseEventParams from the constructor
 * values, and overwrites both even when they are null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AdviceCardBlockShownParams(
  private val orderId: String?,
  private val adviceCardType: String?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
    params.adviceCardType = adviceCardType
  }
}
