/*
 * Writes the captured message, which may be null, into the message field of the given
 * ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AppPushActionsClickFailParams(private val message: String?) :
  (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.message = message
  }
}
