/*
 * Sets orderId on the ClickhouseEventParams passed to invoke, writing null when none was given.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AppPushMarkAsReadClickedParams(private val orderId: String?) :
  (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
  }
}
