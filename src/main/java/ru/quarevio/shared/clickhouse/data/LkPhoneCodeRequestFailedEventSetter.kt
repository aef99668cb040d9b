/*
 * Writes the auth type, the error type's apiValue and the error message into the
 * ClickhouseEventParams it is invoked with.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LkPhoneCodeRequestFailedEventSetter(
  private val authType: String,
  private val errorType: ErrorType,
  private val errorMessage: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.authType = authType
    // Only the enum's apiValue is stored, not the ErrorType itself.
    params.errorType = errorType.apiValue
    params.errorMessage = errorMessage
  }
}
