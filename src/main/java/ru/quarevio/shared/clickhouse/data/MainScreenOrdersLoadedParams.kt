/*
 * Records the main screen's active order count and whether an order history exists onto
 * ClickhouseEventParams, both passed through unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenOrdersLoadedParams(
    val activeOrderCount: Int,
    val hasOrdersHistory: Boolean,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.activeOrderCount = activeOrderCount
        p.hasOrdersHistory = hasOrdersHistory
    }
}
