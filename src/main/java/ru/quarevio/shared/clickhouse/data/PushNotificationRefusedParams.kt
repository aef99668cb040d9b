/*
 * Writes the notification type's API value, not the enum itself, into the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PushNotificationRefusedParams(
    val notificationType: NotificationType
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.notificationType = notificationType.apiValue
    }
}
