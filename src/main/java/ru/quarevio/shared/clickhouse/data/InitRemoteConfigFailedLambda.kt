/*
 * Writes the stored error message, which may be null, into the params and touches nothing else.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class InitRemoteConfigFailedLambda(
    private val errorMessage: String?,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.errorMessage = errorMessage
    }
}
