/*
 * Copies the auth type, the LkSource apiValue and the registration flag, true or false as given,
 * into ClickhouseEventParams on invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LoginSuccessEventParams(
    val authType: String,
    val lkSource: LkSource,
    val registration: Boolean,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.authType = authType
        p.lkSource = lkSource.apiValue
        p.registration = registration
    }
}
