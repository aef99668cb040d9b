/*
 * Writes the error type's apiValue, the message and the error view's apiValue onto params. The
 * message goes into params.message, not into an errorMessage field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ConnectionFailedParams(
    val errorType: ErrorType,
    val errorMessage: String?,
    val errorView: ErrorView
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.errorType = errorType.apiValue
        params.message = errorMessage
        params.errorView = errorView.apiValue
    }
}
