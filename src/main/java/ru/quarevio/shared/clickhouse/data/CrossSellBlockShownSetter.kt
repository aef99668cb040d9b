/*
 * Writes a list of service ids and the fixed PAGE_CHAT_LIST section value into the
 * ClickhouseEventParams passed to invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class CrossSellBlockShownSetter(
    private val servicesIds: List<String>?
) : (ClickhouseEventParams) -> Unit {
    private val fromSection: FromSection = FromSection.PAGE_CHAT_LIST

    override fun invoke(params: ClickhouseEventParams) = with(params) {
        // The list is assigned as given and may be null.
        this.crossSellServicesIds = this@CrossSellBlockShownSetter.servicesIds
        this.fromSection = this@CrossSellBlockShownSetter.fromSection.value
    }
}
