/*
 * Sets just params.fromSection from the stored FromSection's value; no other field of params is
 * written.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class GiveContactsViewShownLambda(
    private val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
