/*
 * Writes the email-submit step's auth type, source, edit-mode flag and section onto
 * ClickhouseEventParams, storing lkSource as its apiValue and fromSection as its value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LkEmailSubmitEventParams(
    val authType: String,
    val lkSource: LkSource,
    val isLkEditMode: Boolean,
    val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.authType = authType
        p.lkSource = lkSource.apiValue
        p.lkEditMode = isLkEditMode
        p.fromSection = fromSection.value
    }
}
