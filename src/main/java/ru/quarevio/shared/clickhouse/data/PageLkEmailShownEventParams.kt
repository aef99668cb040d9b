/*
 * On invoke, copies the auth type, the LkSource apiValue and the edit-mode flag into
 * ClickhouseEventParams: the fields the email-submit event sets, minus fromSection.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageLkEmailShownEventParams(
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
