/*
 * Writes the auth type, the isLkEditMode flag, the error type's apiValue and the error message
 * onto a ClickhouseEventParams on each call, and its own fields never change after construction.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LoginAuthSocialFailedEventSetter(
  private val authType: String,
  private val isLkEditMode: Boolean,
  private val errorType: ErrorType,
  private val errorMessage: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.authType = authType
    params.isLkEditMode = isLkEditMode
    params.errorType = errorType.apiValue
    params.errorMessage = errorMessage
  }
}
