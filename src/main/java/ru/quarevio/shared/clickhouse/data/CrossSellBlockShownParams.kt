/*
 * Passes the star-projected servicesIds list, which may be null, to params along with the
 * FromSection's value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class CrossSellBlockShownParams(
    val servicesIds: List<*>?,
    val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.servicesIds = servicesIds
        params.fromSection = fromSection.value
    }
}
