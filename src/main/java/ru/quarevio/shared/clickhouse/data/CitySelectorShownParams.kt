/*
 * Sets fromSection on the given params to the value of the stored FromSection.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class CitySelectorShownParams(
    val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
