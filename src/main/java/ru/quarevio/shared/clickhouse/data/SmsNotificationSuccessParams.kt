/*
 * Empty-body singleton that leaves the params as they are.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object SmsNotificationSuccessParams : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) { }
}
