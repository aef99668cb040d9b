/*
 * Writes the given section's value onto the params; with(params) plus a qualified this keeps the
 * two fromSection names apart.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ProfileEmailPageShownParams(private val fromSection: FromSection) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            this.fromSection = this@ProfileEmailPageShownParams.fromSection.value
        }
    }
}
