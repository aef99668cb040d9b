/*
 * Fills params for a failed social login with the auth type, source, edit mode and error message.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LoginAuthSocialFailedEventParams(
    val authType: String,
    val lkSource: LkSource,
    val isLkEditMode: Boolean,
    val errorMessage: String,
) : (ClickhouseEventParams) -> Unit {
    /**
     * Sets the same three fields as LoginAuthSocialSuccessLambda, plus errorMessage.
     */
    override fun invoke(p: ClickhouseEventParams) {
        p.authType = authType
        // lkSource goes in as its apiValue, not as the enum.
        p.lkSource = lkSource.apiValue
        p.lkEditMode = isLkEditMode
        p.errorMessage = errorMessage
    }
}
