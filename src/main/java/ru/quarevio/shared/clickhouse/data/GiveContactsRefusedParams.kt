/*
 * When invoked, reads fromSection.value and writes it to the event parameters' fromSectionValue
 * field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class GiveContactsRefusedParams(
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.fromSectionValue = fromSection.value
    }
}
