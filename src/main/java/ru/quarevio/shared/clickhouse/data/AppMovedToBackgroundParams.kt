package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

/**
 * A stateless singleton whose invoke leaves the given ClickhouseEventParams unchanged.
 */
internal object AppMovedToBackgroundParams : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
  }
}
