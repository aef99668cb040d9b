/*
 * Writes the captured error message string into the errorMessage field of the
 * ClickhouseEventParams passed to invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class InitRemoteConfigFailedParams(
    private val errorMessage: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.errorMessage = errorMessage
    }
}
