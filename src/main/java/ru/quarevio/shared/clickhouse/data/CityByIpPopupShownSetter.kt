/*
 * Writes a suggested city id and the value of a FromSection into the ClickhouseEventParams passed
 * to it.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class CityByIpPopupShownSetter(
    private val suggestedCityId: String?,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    /**
     * Inside with(params), plain this means params, so the this@ label is what reads the setter's
     * own fields instead of assigning params to itself.
     */
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.suggestedCityId = this@CityByIpPopupShownSetter.suggestedCityId
        this.fromSection = this@CityByIpPopupShownSetter.fromSection.value
    }
}
