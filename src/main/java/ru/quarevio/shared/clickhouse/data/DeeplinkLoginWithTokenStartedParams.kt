/*
 * Holds a deeplink and an lkToken and, when invoked as a function, copies both onto the given
 * ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class DeeplinkLoginWithTokenStartedParams(
    private val deeplink: String,
    private val lkToken: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.deeplink = deeplink
        params.lkToken = lkToken
    }
}
