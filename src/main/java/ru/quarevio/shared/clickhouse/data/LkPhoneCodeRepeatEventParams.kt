/*
 * Writes the auth type, the LkSource apiValue and the edit-mode flag onto ClickhouseEventParams,
 * plus repeatCodeRequestType, an Int passed through with no range check.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LkPhoneCodeRepeatEventParams(
    val authType: String,
    val lkSource: LkSource,
    val isLkEditMode: Boolean,
    val repeatCodeRequestType: Int,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.authType = authType
        p.lkSource = lkSource.apiValue
        p.lkEditMode = isLkEditMode
        p.repeatCodeRequestType = repeatCodeRequestType
    }
}
