/*
 * Records a deeplink, the DeeplinkError's apiValue as errorType, and an optional error message on
 * the given params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams
import ru.quarevio.DeeplinkError

internal class DeeplinkLoginWithTokenErrorParams(
    private val deeplink: String?,
    private val errorType: DeeplinkError,
    private val errorMessage: String?
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.deeplink = this@DeeplinkLoginWithTokenErrorParams.deeplink
        // errorType here is a DeeplinkError, unlike the ErrorType used by
        // CityIpDetermineFailedParams, yet both write their apiValue into the same errorType
        // field.
        this.errorType = this@DeeplinkLoginWithTokenErrorParams.errorType.apiValue
        this.errorMessage = this@DeeplinkLoginWithTokenErrorParams.errorMessage
    }
}
