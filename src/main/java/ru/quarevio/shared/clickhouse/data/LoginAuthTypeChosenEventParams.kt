/*
 * Records the chosen auth type and the LkSource apiValue onto ClickhouseEventParams; unlike the Lk
 * step events, it has no edit-mode flag.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LoginAuthTypeChosenEventParams(
    val authType: String,
    val lkSource: LkSource,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.authType = authType
        p.lkSource = lkSource.apiValue
    }
}
