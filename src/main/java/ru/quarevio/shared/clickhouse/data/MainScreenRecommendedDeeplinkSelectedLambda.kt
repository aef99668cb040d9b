/*
 * Writes the captured deeplink string into ClickhouseEventParams when invoked as a
 * (ClickhouseEventParams) -> Unit.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenRecommendedDeeplinkSelectedLambda(
    val deeplink: String,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.deeplink = deeplink
    }
}
