/*
 * Writes the value of the FromSection given at construction into the fromSection field of the
 * event parameters.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class CityChangedSetter(
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.fromSection = this@CityChangedSetter.fromSection.value
    }
}
