/*
 * Records a failed email step: auth type, source section, error type and error message are written
 * into the given params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class LkEmailFailedEventLambda(
    private val authType: String?,
    private val fromSection: FromSection,
    private val errorType: ErrorType,
    private val errorMessage: String?,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.authType = authType
        params.fromSection = fromSection.value
        // errorType is stored as its apiValue, not as the ErrorType itself.
        params.errorType = errorType.apiValue
        params.errorMessage = errorMessage
    }
}
