/*
 * Records a failed phone-code step by writing the auth type, the apiValue of the ErrorType and the
 * error message. Unlike the email failure, it sets no fromSection.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class LkPhoneCodeFailedEventLambda(
    private val authType: String?,
    private val errorType: ErrorType,
    private val errorMessage: String?,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.authType = authType
        params.errorType = errorType.apiValue
        params.errorMessage = errorMessage
    }
}
