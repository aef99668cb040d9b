/*
 * A stateless singleton whose invoke assigns nothing, so the ClickhouseEventParams passes through
 * unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

object MainScreenBottomGlobalSearchOpenClickedSetter : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) = Unit
}
