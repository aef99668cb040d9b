/*
 * Sets the same field as the click event: invoke writes notificationType.apiValue into
 * ClickhouseEventParams.notificationType.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenNotificationDismissedParams(
    val notificationType: NotificationType,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.notificationType = notificationType.apiValue
    }
}
