/*
 * Writes the deepLink property into the params' deeplink field and the non-null onInstall flag
 * into onInstall.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class AppsflyerDataReceivedParams(
    val deepLink: String?,
    val onInstall: Boolean
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.deeplink = deepLink
        params.onInstall = onInstall
    }
}
