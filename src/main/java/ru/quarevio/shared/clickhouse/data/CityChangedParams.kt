/*
 * Stores only the FromSection's value in the fromSection field of the given params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class CityChangedParams(
    val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
