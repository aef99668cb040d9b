/*
 * Copies the deeplink into a ClickhouseEventParams and sets its onInstall flag to true; repeated
 * calls write the same values.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AppsflyerDataReceivedEventFiller(private val deepLink: String?) :
  (ClickhouseEventParams) -> Unit {
  private val onInstall = true

  override fun invoke(params: ClickhouseEventParams) {
    params.deeplink = deepLink
    params.onInstall = onInstall
  }
}
