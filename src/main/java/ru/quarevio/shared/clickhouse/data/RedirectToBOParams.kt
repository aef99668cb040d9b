/*
 * Writes whether the back office is installed, and the source section's value, onto the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class RedirectToBOParams(
    val backOfficeInstalled: Boolean,
    val fromSection: FromSection,
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.backOfficeInstalled = backOfficeInstalled
        params.fromSection = fromSection.value
    }
}
