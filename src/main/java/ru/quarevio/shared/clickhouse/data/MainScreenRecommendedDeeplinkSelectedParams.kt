/*
 * Stores the selected recommendation's deeplink string in ClickhouseEventParams.deeplink when
 * invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenRecommendedDeeplinkSelectedParams(
  private val deeplink: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.deeplink = deeplink
  }
}
