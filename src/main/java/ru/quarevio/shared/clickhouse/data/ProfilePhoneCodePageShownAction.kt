package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

/**
 * There are no extra fields, so one shared instance serves every call.
 */
object ProfilePhoneCodePageShownAction : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = Unit
}
