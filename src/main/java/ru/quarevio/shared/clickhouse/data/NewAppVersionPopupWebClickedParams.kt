/*
 * The web-button variant: invoke sets appUpdateType from apiValue(), which is computed on each
 * call rather than at construction.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class NewAppVersionPopupWebClickedParams(
  private val appUpdateType: AppUpdateType
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.appUpdateType = appUpdateType.apiValue()
  }
}
