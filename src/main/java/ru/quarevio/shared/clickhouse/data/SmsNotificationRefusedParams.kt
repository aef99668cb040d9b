/*
 * Singleton whose invoke has an empty body, adding no params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object SmsNotificationRefusedParams : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) { }
}
