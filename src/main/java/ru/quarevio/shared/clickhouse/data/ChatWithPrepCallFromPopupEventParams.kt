/*
 * Sets orderId and then prepId on the given ClickhouseEventParams from the values captured at
 * construction.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ChatWithPrepCallFromPopupEventParams(
  private val orderId: String?,
  private val prepId: String?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
    params.prepId = prepId
  }
}
