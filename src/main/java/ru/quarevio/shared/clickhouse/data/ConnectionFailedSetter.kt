/*
 * Writes an error type, an error message and an error view into the ClickhouseEventParams passed
 * to invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ConnectionFailedSetter(
    private val errorType: ErrorType,
    private val errorMessage: String?,
    private val errorView: ErrorView
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        // ErrorType and ErrorView are stored through their apiValue, while the message string is
        // passed through unchanged and may be null.
        this.errorType = this@ConnectionFailedSetter.errorType.apiValue
        this.errorMessage = this@ConnectionFailedSetter.errorMessage
        this.errorView = this@ConnectionFailedSetter.errorView.apiValue
    }
}
