/*
 * Sets the notification type's apiValue and the service id on the given params, the same two
 * fields that MainScreenNotificationClickedSetter writes.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenNotificationDismissedSetter(
  private val notificationType: NotificationType,
  private val serviceId: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.notificationType = notificationType.apiValue
    params.serviceId = serviceId
  }
}
