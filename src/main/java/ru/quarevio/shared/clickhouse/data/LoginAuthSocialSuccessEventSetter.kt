/*
 * Sets the auth type and the isLkEditMode flag on the given ClickhouseEventParams, and assigns
 * nothing else.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LoginAuthSocialSuccessEventSetter(
  private val authType: String,
  private val isLkEditMode: Boolean
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.authType = authType
    params.isLkEditMode = isLkEditMode
  }
}
