/*
 * Fills a ClickhouseEventParams for a repeated phone code request with the auth type passed in and
 * a fixed request type.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LkPhoneCodeRepeatEventSetter(private val authType: String) : (ClickhouseEventParams) -> Unit {
  /**
   * Fixed at 1 for every instance, since no constructor argument changes it.
   */
  private val repeatCodeRequestType = 1

  override fun invoke(params: ClickhouseEventParams) {
    params.authType = authType
    params.repeatCodeRequestType = repeatCodeRequestType
  }
}
