/*
 * Copies the active order count and the orders history flag onto the params passed to invoke, with
 * no check on the count's range.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenOrdersLoadedSetter(
  private val activeOrderCount: Int,
  private val hasOrdersHistory: Boolean
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.activeOrderCount = activeOrderCount
    params.hasOrdersHistory = hasOrdersHistory
  }
}
