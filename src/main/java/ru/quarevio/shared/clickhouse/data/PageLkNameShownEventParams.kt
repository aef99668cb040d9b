/*
 * Writes the auth type, the LkSource apiValue, the edit-mode flag and withEmail, a Boolean passed
 * through as given, onto ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageLkNameShownEventParams(
    private val authType: String,
    private val lkSource: LkSource,
    private val isLkEditMode: Boolean,
    private val withEmail: Boolean,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.authType = authType
        params.lkSource = lkSource.apiValue
        params.lkEditMode = isLkEditMode
        params.withEmail = withEmail
    }

}
