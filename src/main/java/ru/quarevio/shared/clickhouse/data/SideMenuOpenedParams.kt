/*
 * Copies the news badge flag onto the params when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class SideMenuOpenedParams(
    val hasNewsBadge: Boolean
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.hasNewsBadge = hasNewsBadge
    }
}
