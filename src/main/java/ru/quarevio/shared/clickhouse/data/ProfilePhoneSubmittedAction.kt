/*
 * This stateless singleton adds no fields: invoking it leaves the event params exactly as they
 * were.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

object ProfilePhoneSubmittedAction : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = Unit
}
