/*
 * Holds one notification type and a list of service ids, and invoke writes both onto the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenNotificationSeenSetter(
  private val notificationType: NotificationType,
  private val servicesIds: List<String>
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.notificationType = notificationType.apiValue
    // The same apiValue goes into both notificationType and seenNotificationType.
    params.seenNotificationType = notificationType.apiValue
    params.servicesIds = servicesIds
  }
}
