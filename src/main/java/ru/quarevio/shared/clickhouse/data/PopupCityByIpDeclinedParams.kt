/*
 * Copies the suggested gity id and the FromSection value into a ClickhouseEventParams receiver
 * when invoked. The section goes to fromSectionValue.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PopupCityByIpDeclinedParams(
    private val suggestedGityId: String,
    private val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.suggestedGityId = suggestedGityId
        params.fromSectionValue = fromSection.value
    }
}
