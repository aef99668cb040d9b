/*
 * Stores the notification type's apiValue and the service id on the ClickhouseEventParams passed
 * to invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenNotificationClickedSetter(
  private val notificationType: NotificationType,
  private val serviceId: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.notificationType = notificationType.apiValue
    params.serviceId = serviceId
  }
}
