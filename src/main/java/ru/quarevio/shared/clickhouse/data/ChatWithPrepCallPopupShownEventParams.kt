/*
 * A singleton without fields whose invoke performs no writes on the given params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object ChatWithPrepCallPopupShownEventParams : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
  }
}
