/*
 * Writes the given section's value onto the params and nothing else.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class TermsOfUseClickedParams(
    val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
