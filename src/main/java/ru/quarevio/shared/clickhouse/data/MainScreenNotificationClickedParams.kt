/*
 * Stores the clicked notification's type on ClickhouseEventParams as the apiValue of its
 * NotificationType.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenNotificationClickedParams(
    val notificationType: NotificationType,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.notificationType = notificationType.apiValue
    }
}
