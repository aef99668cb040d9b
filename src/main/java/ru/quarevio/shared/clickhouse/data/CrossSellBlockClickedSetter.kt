/*
 * Writes a clicked place, a cross-sell service id and a fixed source section into the
 * ClickhouseEventParams it is invoked with.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class CrossSellBlockClickedSetter(
    private val clickedPlace: ClickedPlace,
    private val serviceId: String?
) : (ClickhouseEventParams) -> Unit {
    /**
     * Fixed rather than passed in, so every instance reports PAGE_CHAT_LIST as its section.
     */
    private val fromSection: FromSection = FromSection.PAGE_CHAT_LIST

    override fun invoke(params: ClickhouseEventParams) = with(params) {
        // The clicked place is stored by its apiValue, and serviceId lands in crossSellServiceId.
        this.clickedPlace = this@CrossSellBlockClickedSetter.clickedPlace.apiValue
        this.crossSellServiceId = this@CrossSellBlockClickedSetter.serviceId
        this.fromSection = this@CrossSellBlockClickedSetter.fromSection.value
    }
}
