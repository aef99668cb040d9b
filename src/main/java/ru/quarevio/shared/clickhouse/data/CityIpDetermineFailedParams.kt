/*
 * Writes errorType.apiValue and the optional errorMessage onto the given params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class CityIpDetermineFailedParams(
    private val errorType: ErrorType,
    private val errorMessage: String?
) : (ClickhouseEventParams) -> Unit {
    /**
     * The this@ labels are needed here. Inside with(params), bare names resolve to params' own
     * properties, so without the labels each assignment would copy a field onto itself.
     */
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.errorType = this@CityIpDetermineFailedParams.errorType.apiValue
        this.errorMessage = this@CityIpDetermineFailedParams.errorMessage
    }
}
