/*
 * Records the login photo page with the auth type and the apiValue of lkSource, both required.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageLoginPhotoShownEventParams(
    private val authType: String,
    private val lkSource: LkSource
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.authType = authType
        params.lkSource = lkSource.apiValue
    }

}
