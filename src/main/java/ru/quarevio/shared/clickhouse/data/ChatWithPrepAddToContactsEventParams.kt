/*
 * Copies the order and prep identifiers onto the given params, writing null through when either is
 * missing.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ChatWithPrepAddToContactsEventParams(
  private val orderId: String?,
  private val prepId: String?
) :
  (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
    params.prepId = prepId
  }
}
