/*
 * Records a passed auth strategy into a ClickhouseEventParams: the auth type, the section's value
 * and the registration flag.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AuthStrategyPassedEventFiller(
  private val authType: String?,
  private val fromSection: FromSection,
  private val isRegistration: Boolean
) : (ClickhouseEventParams) -> Unit {
  private val descriptorId: String? = null

  override fun invoke(params: ClickhouseEventParams) {
    params.authType = authType
    params.fromSection = fromSection.value
    // isRegistration is a non-null Boolean, so lkIsRegistration always gets true or false here.
    params.lkIsRegistration = isRegistration
    params.descriptorId = descriptorId
  }
}
