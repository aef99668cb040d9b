/*
 * Writes the update type into ClickhouseEventParams by calling apiValue() on the AppUpdateType.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class NewAppVersionPopupShownParams(
  private val appUpdateType: AppUpdateType
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.appUpdateType = appUpdateType.apiValue()
  }
}
