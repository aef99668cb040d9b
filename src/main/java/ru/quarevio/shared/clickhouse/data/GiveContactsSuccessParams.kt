/*
 * Sets fromSectionValue on the given ClickhouseEventParams from the value property of the stored
 * FromSection.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class GiveContactsSuccessParams(
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.fromSectionValue = fromSection.value
    }
}
