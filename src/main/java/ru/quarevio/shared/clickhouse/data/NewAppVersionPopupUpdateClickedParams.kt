/*
 * The update-button counterpart of the popup events, storing only the result of
 * appUpdateType.apiValue() on ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class NewAppVersionPopupUpdateClickedParams(
  private val appUpdateType: AppUpdateType
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.appUpdateType = appUpdateType.apiValue()
  }
}
