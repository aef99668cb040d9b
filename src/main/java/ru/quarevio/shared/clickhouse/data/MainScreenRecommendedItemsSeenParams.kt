/*
 * Writes the seen block's title, its list of service ids and its list of deeplinks onto
 * ClickhouseEventParams in one invoke call.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenRecommendedItemsSeenParams(
    val title: String,
    val servicesIds: List<String>,
    val deeplinks: List<String>,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.title = title
        p.servicesIds = servicesIds
        p.deeplinks = deeplinks
    }
}
