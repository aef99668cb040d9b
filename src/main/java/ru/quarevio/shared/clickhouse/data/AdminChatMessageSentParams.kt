/*
 * Writes the captured orderId onto the given ClickhouseEventParams, passing a null through
 * unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AdminChatMessageSentParams(
  private val orderId: String?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
  }
}
