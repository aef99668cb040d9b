/*
 * Copies prepId, orderId and chatMenuActionId onto the given ClickhouseEventParams.
 * chatMenuActionId arrives as a plain nullable String and is written without conversion.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ChatWithPrepMenuActionClickedEventParams(
  private val prepId: String?,
  private val orderId: String?,
  private val chatMenuActionId: String?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.prepId = prepId
    params.orderId = orderId
    params.chatMenuActionId = chatMenuActionId
  }
}
