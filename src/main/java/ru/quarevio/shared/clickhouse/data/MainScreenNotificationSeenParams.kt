/*
 * Writes notificationType's apiValue into two fields, notificationType and seenNotificationType,
 * so both hold the same value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenNotificationSeenParams(
    val notificationType: NotificationType,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.notificationType = notificationType.apiValue
        p.seenNotificationType = notificationType.apiValue
    }
}
