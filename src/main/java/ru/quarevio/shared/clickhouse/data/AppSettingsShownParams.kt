package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

/**
 * A stateless singleton whose invoke makes no change to the ClickhouseEventParams it receives.
 */
internal object AppSettingsShownParams : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
  }
}
