/*
 * Copies the auth type and the registration flag onto the ClickhouseEventParams given to invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LoginSuccessEventSetter(
  private val authType: String,
  private val registration: Boolean
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.authType = authType
    params.registration = registration
  }
}
