/*
 * Wraps one flag and, when invoked on a ClickhouseEventParams, sets only its hasNewsBadge field to
 * that flag.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class SideMenuOpenedLambda(
    val hasNewsBadge: Boolean
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.hasNewsBadge = hasNewsBadge
    }
}
