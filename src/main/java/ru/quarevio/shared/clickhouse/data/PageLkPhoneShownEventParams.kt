/*
 * Sets the same three fields as the other Lk page events, in this order on invoke: the auth type,
 * the LkSource apiValue and the edit-mode flag.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageLkPhoneShownEventParams(
    private val authType: String,
    private val lkSource: LkSource,
    private val isLkEditMode: Boolean
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.authType = authType
        params.lkSource = lkSource.apiValue
        params.lkEditMode = isLkEditMode
    }

}
