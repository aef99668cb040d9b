/*
 * Copies its single orderId, which may be null, onto the given ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AppPushReplySentParams(private val orderId: String?) :
  (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
  }
}
