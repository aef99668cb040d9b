/*
 * Writes clickedPlace through getApiValue(), serviceId as a nullable String, and fromSection
 * through value. clickedPlace and fromSection are non-null, so those two fields are always set.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class CrossSellBlockClickedParams(
    val clickedPlace: ClickedPlace,
    val serviceId: String?,
    val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.clickedPlace = clickedPlace.getApiValue()
        params.serviceId = serviceId
        params.fromSection = fromSection.value
    }
}
