/*
 * Copies the auth type, the LkSource apiValue, the edit-mode flag and errorMessage into
 * ClickhouseEventParams when invoked; errorMessage is a required non-null String and is stored as
 * given.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LkPhoneCodeRequestFailedEventParams(
    val authType: String,
    val lkSource: LkSource,
    val isLkEditMode: Boolean,
    val errorMessage: String,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.authType = authType
        p.lkSource = lkSource.apiValue
        p.lkEditMode = isLkEditMode
        p.errorMessage = errorMessage
    }
}
