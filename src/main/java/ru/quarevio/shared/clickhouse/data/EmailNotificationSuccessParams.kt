/*
 * Works like EmailNotificationRefusedParams: the stored NotificationType is converted through
 * apiValue and written to params.notificationType.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class EmailNotificationSuccessParams(
    private val notificationType: NotificationType
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.notificationType = this@EmailNotificationSuccessParams.notificationType.apiValue
    }
}
