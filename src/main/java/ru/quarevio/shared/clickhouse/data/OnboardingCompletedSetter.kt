/*
 * A singleton whose invoke does nothing, so the params pass through unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

object OnboardingCompletedSetter : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) = Unit
}
