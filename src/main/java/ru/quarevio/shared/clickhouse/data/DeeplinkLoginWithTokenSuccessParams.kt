/*
 * Invoking it sets deeplink and lkToken on the passed ClickhouseEventParams from the constructor
 * values, replacing whatever those fields held.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class DeeplinkLoginWithTokenSuccessParams(
    private val deeplink: String,
    private val lkToken: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.deeplink = deeplink
        params.lkToken = lkToken
    }
}
