/*
 * Copies the value of its constructor's FromSection into the fromSection field of whatever
 * ClickhouseEventParams it is invoked on.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class CitySelectorShownSetter(
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.fromSection = this@CitySelectorShownSetter.fromSection.value
    }
}
