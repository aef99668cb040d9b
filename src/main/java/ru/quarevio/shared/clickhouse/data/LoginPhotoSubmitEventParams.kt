/*
 * Writes only authType and the apiValue of lkSource into ClickhouseEventParams when invoked, the
 * same shape as the auth-type-chosen event.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LoginPhotoSubmitEventParams(
    val authType: String,
    val lkSource: LkSource,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.authType = authType
        p.lkSource = lkSource.apiValue
    }
}
