/*
 * Sets authType, lkSource as its apiValue, and lkEditMode on the ClickhouseEventParams passed to
 * invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LoginAuthSocialSuccessEventParams(
    val authType: String,
    val lkSource: LkSource,
    val isLkEditMode: Boolean,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.authType = authType
        p.lkSource = lkSource.apiValue
        p.lkEditMode = isLkEditMode
    }
}
