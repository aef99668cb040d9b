/*
 * Writes the notification badge count given at construction into a ClickhouseEventParams when
 * invoked as a function; a null count is stored as null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AppStartEventFiller(private val notificationBadgeCount: Int?) :
  (ClickhouseEventParams) -> Unit {
  private val fromBackground: Boolean? = null

  override fun invoke(params: ClickhouseEventParams) {
    params.fromBackground = fromBackground
    params.notificationBadgeCount = notificationBadgeCount
  }
}
