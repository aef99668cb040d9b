/*
 * When invoked, it writes the backOfficeInstalled flag and the caller's section value into the
 * event params, overwriting both fields.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class RedirectToBOAction(
    val backOfficeInstalled: Boolean,
    val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.backOfficeInstalled = backOfficeInstalled
        params.fromSection = fromSection.value
    }
}
