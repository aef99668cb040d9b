/*
 * Writes suggestedGityId as given and the FromSection's value into fromSection. Because
 * fromSection is non-null, that field is always set.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class CityByIpPopupShownParams(
    val suggestedGityId: String?,
    val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.suggestedGityId = suggestedGityId
        params.fromSection = fromSection.value
    }
}
