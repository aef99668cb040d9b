/*
 * A stateless singleton whose invoke leaves the ClickhouseEventParams untouched, so this event
 * carries no extra fields.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object LkPhoneCodeAutoSubmitEventParams : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = Unit
}
