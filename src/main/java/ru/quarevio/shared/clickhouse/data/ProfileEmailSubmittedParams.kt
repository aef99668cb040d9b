/*
 * Writes the given section's value to the params' fromSection field and sets nothing else.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ProfileEmailSubmittedParams(private val fromSection: FromSection) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            this.fromSection = this@ProfileEmailSubmittedParams.fromSection.value
        }
    }
}
