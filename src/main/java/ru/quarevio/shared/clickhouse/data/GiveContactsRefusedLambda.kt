/*
 * Writes only the fromSection value into the given params; every other field stays unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class GiveContactsRefusedLambda(
    private val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
