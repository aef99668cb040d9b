/*
 * When invoked, puts the FromSection's value into the params as fromSection and changes nothing
 * else.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class GiveContactsPreliminaryAgreedLambda(
    private val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
