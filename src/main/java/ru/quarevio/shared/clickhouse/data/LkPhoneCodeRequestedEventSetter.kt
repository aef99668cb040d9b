/*
 * Sets only the auth type on the ClickhouseEventParams passed to invoke, and assigns no other
 * field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LkPhoneCodeRequestedEventSetter(private val authType: String) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.authType = authType
  }
}
