/*
 * Copies hsh, deeplink, text and orderId onto the given ClickhouseEventParams in that order. Each
 * is nullable and overwrites the receiver's field even when null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AppPushActionsReceivedParams(
  private val hsh: String?,
  private val deeplink: String?,
  private val text: String?,
  private val orderId: String?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.hsh = hsh
    params.deeplink = deeplink
    params.text = text
    params.orderId = orderId
  }
}
