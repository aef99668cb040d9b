/*
 * Records a skip on the update popup; like the other popup events, it stores
 * appUpdateType.apiValue() as its only field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class NewAppVersionPopupSkipClickedParams(
  private val appUpdateType: AppUpdateType
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.appUpdateType = appUpdateType.apiValue()
  }
}
