/*
 * Records the notification type by assigning its API value to the params field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PushNotificationSuccessParams(
    val notificationType: NotificationType
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.notificationType = notificationType.apiValue
    }
}
