/*
 * Stores the chosen service's id, a String here, in ClickhouseEventParams.serviceId.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenRecommendedServiceSelectedParams(
    val serviceId: String,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.serviceId = serviceId
    }
}
