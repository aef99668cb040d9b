/*
 * On invoke, writes the auth type, the apiValue of lkSource and the edit-mode flag onto
 * ClickhouseEventParams, the same three fields the failed-code event sets.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LkPhoneCodeRequestedEventParams(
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
