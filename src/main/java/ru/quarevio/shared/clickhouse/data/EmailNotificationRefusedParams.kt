/*
 * Writes the NotificationType's apiValue into notificationType. The label
 * this@EmailNotificationRefusedParams selects the stored value over params' own property.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class EmailNotificationRefusedParams(
    private val notificationType: NotificationType
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.notificationType = this@EmailNotificationRefusedParams.notificationType.apiValue
    }
}
