/*
 * Copies the held order and action ids onto each event parameters object it is invoked with, nulls
 * included.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AdminChatActionClickedEventParams(
  private val orderId: String?,
  private val actionId: String?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
    params.actionId = actionId
  }
}
