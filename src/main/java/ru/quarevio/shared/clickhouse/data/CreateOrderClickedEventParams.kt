/*
 * Writes only the stored FromSection's value into params.fromSection, so the field is always set.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class CreateOrderClickedEventParams(
    val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
