/*
 * Writes the auth type, the section's value and the step's id into a ClickhouseEventParams when
 * invoked; only the auth type can be null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AuthDisposedEventFiller(
  private val authType: String?,
  private val fromSection: FromSection,
  private val lkStep: LkStep
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.authType = authType
    params.fromSection = fromSection.value
    params.lkStepId = lkStep.id
  }
}
