/*
 * Invoking it overwrites the fromSectionValue of the passed ClickhouseEventParams with the
 * captured FromSection's value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class GiveContactsViewShownParams(
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.fromSectionValue = fromSection.value
    }
}
