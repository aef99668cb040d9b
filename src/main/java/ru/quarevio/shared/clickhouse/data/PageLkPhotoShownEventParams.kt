/*
 * Writes only the auth type onto ClickhouseEventParams; no LkSource is taken.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageLkPhotoShownEventParams(
    private val authType: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.authType = authType
    }
}
