/*
 * On invoke, copies the auth type, the apiValue of lkSource and the edit-mode flag into
 * ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LkPhoneCodeFailedEventParams(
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
